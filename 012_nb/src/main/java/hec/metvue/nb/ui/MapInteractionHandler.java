/*
 * Handles mouse input on MapPanel components according to the workstation's mouse mode. A press
 * records the mode and the press point. Drags update the drag point and, in ZoomIn mode, draw an
 * XOR rubber-band box. The release then performs the zoom, pan or polygon step and resets the
 * gesture state. Every zoom and pan ends in zoomToPixels, which turns two pixel corners into a
 * world bounding box and asks the panel to zoom there. Popup-trigger events show the panel's
 * context menu instead, and subclasses can override the press and release to take those events
 * first.
 */
package hec.metvue.nb.ui;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The map's mouse handling in the workstation's mouse mode: zoom in by a click or a dragged box,
 * zoom out by a click or the wheel, pan by dragging, and define a polygon point by point (a double
 * click closes it). Moves update the mouse-tracking status line; the popup trigger shows the map's
 * context menu.
 */
public class MapInteractionHandler extends MouseAdapter implements PopupMenuListener, PropertyChangeListener {

    /** Mode of the gesture in progress, taken from the workstation at the press. */
    protected IWorkstationManager.MouseModeChoice _mouseMode = IWorkstationManager.MouseModeChoice.Unknown;
    /**
     * Null when no gesture is in progress; drags and releases that follow no press are ignored.
     */
    private Point pressPoint;
    /**
     * The last drag position, kept so the previous XOR box can be erased by drawing it again.
     */
    private Point dragPoint;
    private final StatusLineUpdater statusLineUpdater = new StatusLineUpdater();

    @Override
    public void mousePressed(MouseEvent e) {
        if (!(e.getComponent() instanceof MapPanel)) {
            return;
        }
        MapPanel mapPanel = (MapPanel) e.getComponent();
        if (e.isPopupTrigger()) {
            showContextMenu(mapPanel, e);
            return;
        }
        // The mode is captured at the press, so a mode change during the drag cannot alter what
        // the release does.
        _mouseMode = WorkstationManager.getWorkstationManager().getMouseMode();
        pressPoint = e.getPoint();
        dragPoint = null;
        checkCursor(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!(e.getComponent() instanceof MapPanel) || pressPoint == null) {
            return;
        }
        MapPanel mapPanel = (MapPanel) e.getComponent();
        if (_mouseMode == IWorkstationManager.MouseModeChoice.ZoomIn) {
            Graphics g = mapPanel.getGraphics();
            // In XOR mode, drawing the same rectangle twice restores the pixels, so the old box is
            // redrawn to erase it before the new one is drawn.
            g.setXORMode(Color.WHITE);
            if (dragPoint != null) {
                drawBox(g, pressPoint, dragPoint);
            }
            dragPoint = e.getPoint();
            drawBox(g, pressPoint, dragPoint);
            // A Graphics obtained from getGraphics must be disposed after use.
            g.dispose();
        } else {
            dragPoint = e.getPoint();
        }
        trackMouse(mapPanel, e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!(e.getComponent() instanceof MapPanel)) {
            return;
        }
        MapPanel mapPanel = (MapPanel) e.getComponent();
        if (e.isPopupTrigger()) {
            showContextMenu(mapPanel, e);
            return;
        }
        if (pressPoint == null) {
            return;
        }
        Point release = e.getPoint();
        switch (_mouseMode) {
        case ZoomIn:
            // Both sides must exceed 4 pixels to count as a box. A thin or tiny drag is treated as
            // a click and zooms in by half about the release point; a drag of 100 by 3 pixels does
            // this.
            if (Math.abs(release.x - pressPoint.x) > 4 && Math.abs(release.y - pressPoint.y) > 4) {
                zoomToPixels(mapPanel, pressPoint, release);
            } else {
                zoomAround(mapPanel, release, 0.5);
            }
            break;
        case ZoomOut:
            // Factor 2 doubles the visible span around the click.
            zoomAround(mapPanel, release, 2.0);
            break;
        case Pan:
            // The view moves by the drag offset. Dragging 50 right and 20 down on a 400x300 panel
            // zooms to pixels (-50,-20)-(350,280), so the content follows the mouse.
            int dx = release.x - pressPoint.x;
            int dy = release.y - pressPoint.y;
            if (dx != 0 || dy != 0) {
                zoomToPixels(mapPanel, new Point(-dx, -dy), new Point(mapPanel.getWidth() - dx, mapPanel.getHeight() - dy));
            }
            break;
        case DefinePolygon:
            // A double click (click count above one) closes the polygon instead of adding a point.
            definePolygonPoint(mapPanel, release, e.getClickCount() > 1);
            break;
        default:
            break;
        }
        // Resetting here ends the gesture, so a later drag without a new press does nothing.
        pressPoint = null;
        dragPoint = null;
        _mouseMode = IWorkstationManager.MouseModeChoice.Unknown;
        checkCursor(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (e.getComponent() instanceof MapPanel) {
            // Positive rotation (towards the user) zooms out by 2; negative rotation zooms in by
            // half.
            zoomAround((MapPanel) e.getComponent(), e.getPoint(), e.getWheelRotation() > 0 ? 2.0 : 0.5);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (e.getComponent() instanceof MapPanel) {
            trackMouse((MapPanel) e.getComponent(), e);
            checkCursor(e);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        checkCursor(e);
    }

    /**
     * Ends a zoom box in progress on the panel: the box drawn so far is wiped and the gesture is
     * forgotten, so a subclass can take the press over.
     */
    protected void killZoom(MapPanel mapPanel) {
        // The box is erased only when one has been drawn, that is while a ZoomIn drag is under
        // way; _mouseMode itself is left as it is.
        if (pressPoint != null && dragPoint != null && _mouseMode == IWorkstationManager.MouseModeChoice.ZoomIn) {
            Graphics g = mapPanel.getGraphics();
            g.setXORMode(Color.WHITE);
            drawBox(g, pressPoint, dragPoint);
            g.dispose();
        }
        pressPoint = null;
        dragPoint = null;
    }

    /** Sets the cursor that the workstation's mouse mode shows. */
    protected void checkCursor(MouseEvent e) {
        IWorkstationManager.MouseModeChoice mode = WorkstationManager.getWorkstationManager().getMouseMode();
        int type = Cursor.DEFAULT_CURSOR;
        if (mode == IWorkstationManager.MouseModeChoice.Pan) {
            type = Cursor.MOVE_CURSOR;
        } else if (mode == IWorkstationManager.MouseModeChoice.ZoomIn || mode == IWorkstationManager.MouseModeChoice.ZoomOut
                || mode == IWorkstationManager.MouseModeChoice.DefinePolygon) {
            type = Cursor.CROSSHAIR_CURSOR;
        }
        // The cursor is replaced only when its type differs.
        if (e.getComponent().getCursor().getType() != type) {
            e.getComponent().setCursor(Cursor.getPredefinedCursor(type));
        }
    }

    private void trackMouse(MapPanel mapPanel, MouseEvent e) {
        // Status updates need mouse tracking switched on and a coordinate converter on the panel.
        if (WorkstationManager.getWorkstationManager().isEnableMouseTracking() && mapPanel.getCoordinateConverter() != null) {
            XYPoint p = new XYPoint(mapPanel.getMapScale().x2e(e.getX()), mapPanel.getMapScale().y2n(e.getY()));
            statusLineUpdater.updateStatusBar(mapPanel, p, false);
        }
    }

    private void showContextMenu(MapPanel mapPanel, MouseEvent e) {
        JPopupMenu menu = mapPanel.createContextMenu(e.getPoint(), MapPanel.ContextMenuMode.normal, null, null, null);
        menu.addPopupMenuListener(this);
        menu.show(mapPanel, e.getX(), e.getY());
    }

    private static void drawBox(Graphics g, Point a, Point b) {
        g.drawRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(a.x - b.x), Math.abs(a.y - b.y));
    }

    /** Zooms to the world area under the two pixel corners. */
    static void zoomToPixels(MapPanel mapPanel, Point a, Point b) {
        BoundingBox bb = new BoundingBox();
        bb.include(new XYPoint(mapPanel.getMapScale().x2e(a.x), mapPanel.getMapScale().y2n(a.y)));
        bb.include(new XYPoint(mapPanel.getMapScale().x2e(b.x), mapPanel.getMapScale().y2n(b.y)));
        // Building the box with include lets the corners come in any order. The box is then
        // expressed through the panel's coordinate converter before zooming.
        mapPanel.processZoomCommand(bb.getMinMaxBoxInGivenCoordSystem(mapPanel.getCoordinateConverter()), true, false);
    }

    /** Scales the view by the factor (below 1 zooms in) about the given pixel. */
    static void zoomAround(MapPanel mapPanel, Point p, double factor) {
        // Half-width and half-height of the new view in pixels. On a 400x300 panel a factor of 0.5
        // gives 100 and 75, so the box is 200x150 around p, halving the span.
        int w = (int) Math.round(mapPanel.getWidth() * factor / 2.0);
        int h = (int) Math.round(mapPanel.getHeight() * factor / 2.0);
        zoomToPixels(mapPanel, new Point(p.x - w, p.y - h), new Point(p.x + w, p.y + h));
    }

    private static void definePolygonPoint(MapPanel mapPanel, Point p, boolean close) {
        // Works on a copy of the panel's polygon and stores the copy back afterwards.
        List<ILatLonPoint> polygon = new ArrayList<>(mapPanel.getUserDefinedPolygon());
        // A polygon whose first and last points are equal counts as closed, so the next click
        // starts a new one.
        if (polygon.size() > 1 && polygon.get(0).equals(polygon.get(polygon.size() - 1))) {
            // the polygon is closed: this click begins a new one
            polygon.clear();
        }
        // Closing copies the first point onto the end. Closing an empty polygon adds the clicked
        // point instead.
        if (close && !polygon.isEmpty()) {
            polygon.add(polygon.get(0));
        } else {
            polygon.add(mapPanel.getCoordinateConverter().XYToLL(mapPanel.getMapScale().x2e(p.x), mapPanel.getMapScale().y2n(p.y)));
        }
        // The stored polygon is replaced, then the map is invalidated and repainted to show it.
        mapPanel.getMapPanelSettings().getWeakProperties().put("userdefinedpolygon", polygon);
        mapPanel.invalidateMap();
        mapPanel.repaint();
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
