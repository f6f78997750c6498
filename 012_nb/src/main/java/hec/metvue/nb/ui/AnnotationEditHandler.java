/*
 * Handles mouse input on a MapPanel for selecting, moving and resizing annotations while an
 * annotation edit mode is active, and passes other input to the base MapInteractionHandler. A left
 * press finds the topmost annotation under the point and builds a selection, either replacing it
 * or appending to it when selectionAppend is set. Hovering picks the selected annotation under the
 * cursor and a modify action from the zone it is over; a drag then moves or resizes that
 * annotation through its screen rectangle, and a release repaints the annotation layer or opens a
 * context menu. The selection, the press point and the AnnotationCoordinateInfo the screen
 * rectangles are computed with live in fields that clearAnnotationMode resets, and static package
 * accessors expose them to helper classes.
 */
package hec.metvue.nb.ui;

import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.gui.imageeditors.IImageEditor;
import hec.metvue.gui.maplayer.AnnotationLayer;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

/**
 *
 * MouseAdapater used for editting annotations
 */
public class AnnotationEditHandler extends MapInteractionHandler {

    /**
     * Point of the last press or drag event; dragAnnotation moves it forward after each step, so
     * each resize uses only the movement since the previous event.
     */
    private Point pressPoint;
    /**
     * Bounds, scale and coordinate converter captured at a press; all screen rectangles are
     * computed with it. It is null after clearAnnotationMode and is rebuilt on the next
     * annotation-mode press.
     */
    private AnnotationCoordinateInfo coordinateInfo = null;
    private boolean annotationPressed = false;
    /**
     * Annotation that drags, cursor zones and the context menu act on; checkCursor may switch it
     * to another selected annotation under the cursor.
     */
    private IAnnotationCustomizer selectedAnnotation = null;
    /**
     * Whole current selection; emptied by clearAnnotationMode and shrunk when a click without drag
     * deselects one member.
     */
    private List<IAnnotationCustomizer> selectedAnnotations = new ArrayList<>();
    /**
     * Set by getResizeCursor from the hover zone; stays null until the first hover over a selected
     * annotation, and none (like null) keeps drags from editing.
     */
    private IAnnotationCustomizer.ModifyActionType modifyAction = null;
    private boolean contextMenuOpen = false;
    /**
     * Only ever ORed with the toolbar's visibility here, so once true it stays true until
     * setToolbarVisible resets it.
     */
    private boolean toolbarVisible = false;
    /**
     * True when the current press appended an annotation, so the matching release does not
     * deselect it again.
     */
    private boolean newlySelected = false;
    private boolean dragging;
    /**
     * When true, a press adds to the selection instead of replacing it; set through
     * setSelectionAppend.
     */
    private boolean selectionAppend = false;

    public AnnotationEditHandler() {
        super();
        registerKeyDispatcher();
    }

    /**
     * Registered with the current KeyboardFocusManager so key events reach this handler whatever
     * component has focus.
     */
    private void registerKeyDispatcher() {
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.addKeyEventDispatcher(new AnnotationControlKeyDispatcher(this));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Where the press is the popup trigger (as on X11), the menu the release would show comes
        // now; otherwise the map's plain menu would take its place.
        if (e.isPopupTrigger()) {
            // The release path decides between the annotation menu and the base handler's
            // behaviour.
            mouseReleased(e);
            return;
        }
        if (e.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) e.getComponent();
            // Background painting and any zoom in progress are stopped before the press is
            // handled.
            mapPanel.stopBackgroundPaint();
            killZoom(mapPanel);

            if (e.getButton() == MouseEvent.BUTTON1) {
                // Kept for every left press; it is the origin of the first drag step.
                pressPoint = e.getPoint();

                // Annotations are only handled while an annotation edit mode is active.
                if (IImageEditor.ImageEditMode.getEditMode() == IImageEditor.ImageEditMode.absoluteAnnotation
                        || IImageEditor.ImageEditMode.getEditMode() == IImageEditor.ImageEditMode.relativeAnnotation) {
                    ICoordinateConversion tempConverter = mapPanel.getMapPanelSettings().getMapProjectionCoordinateConverter();
                    ICoordinateConversion converter = null;

                    try {
                        // A converter built from the projection's WKT is preferred; if there is no
                        // WKT or building it throws, the panel's own converter is used.
                        converter = tempConverter.getWKT()==null ? null : GeotoolsCoordinateConverter.getCoordinateConverter(tempConverter.getWKT());
                    } catch (Exception ex) {
                    }
                    
                    if (converter == null)
                        converter = tempConverter;

                    // Needed so findAnnotationAt can compute screen rectangles; findAnnotationAt
                    // runs before the selection is cleared, because clearing also nulls this
                    // field.
                    if (coordinateInfo == null) {
                        coordinateInfo = new AnnotationCoordinateInfo(mapPanel.getBounds(), mapPanel.getMapScale(),
                                mapPanel.getUnitlessMapScale(), converter);
                    }

                    IAnnotationCustomizer anno = findAnnotationAt(pressPoint, mapPanel.getMapPanelSettings()
                            .getAnnotationFiles(false), coordinateInfo);

                    // A press without append drops the old selection and gets fresh coordinate
                    // info, so selectedAnnotation is null and any hit then enters the next branch.
                    if (!selectionAppend) {
                        clearAnnotationMode(mapPanel);
                        coordinateInfo = new AnnotationCoordinateInfo(mapPanel.getBounds(), mapPanel.getMapScale(),
                                mapPanel.getUnitlessMapScale(), converter);

                    }
                    // A hit on an annotation that is not the selected one, or any hit while more
                    // than one is selected, (re)selects it. For example, in append mode with A and
                    // B selected, pressing B again only sets annotationPressed, because B is
                    // already in the list. A hit on the single selected annotation only marks it
                    // pressed, and a miss clears the selection even in append mode.
                    if (anno != null && (selectedAnnotation != anno || selectedAnnotations.size() > 1)) {
                        if (anno != null) {
                            Graphics g = mapPanel.getGraphics();
                            try {                               
                                selectedAnnotation = anno;
                                if (!selectedAnnotations.contains(selectedAnnotation)) {
                                    if (selectionAppend) {
                                        newlySelected = true;
                                        selectedAnnotations.add(selectedAnnotation);
                                        // Prepared with the press's coordinate info before it is
                                        // marked selected.
                                        selectedAnnotation.convertMagnificationToSize(coordinateInfo);
                                        selectedAnnotation.setSelected(true);
                                    } else {
                                        if (!selectedAnnotations.contains(selectedAnnotation)) {
                                            selectedAnnotations.add(selectedAnnotation);
                                            selectedAnnotation.convertMagnificationToSize(coordinateInfo);
                                            selectedAnnotation.setSelected(true);
                                        }
                                    }
                                }
                                annotationPressed = true;
                            } finally {
                                g.dispose();
                            }
                            // The base handler still sees the press after an annotation is hit.
                            super.mousePressed(e);
                            return;
                        }
                    } else if (anno != null) {
                        annotationPressed = true;
                        super.mousePressed(e);
                        return;
                    } else {
                        clearAnnotationMode(mapPanel);
                    }
                } else {
                    clearAnnotationMode(mapPanel);
                }
            }
            super.mousePressed(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) e.getComponent();
            if (selectedAnnotation != null && e.getButton() == MouseEvent.BUTTON1) {
                // In append mode with [A, B, C] selected, pressing B and releasing without a drag
                // removes B and makes C, the last in the list, the selected one. A single-item
                // selection is never emptied this way.
                if (selectedAnnotations.size() > 1 && !dragging && !newlySelected) {
                    // If we clicked down on a single annotation and released without dragging, deselect it.
                    selectedAnnotation.setSelected(false);
                    selectedAnnotations.remove(selectedAnnotation);
                    selectedAnnotation = selectedAnnotations.get(selectedAnnotations.size()-1);
                }   dragging = false;
                newlySelected = false;
                annotationPressed = false;
                // Invalidating the annotation layer and forcing a merge puts the moved or resized
                // annotation into the background image before the repaint.
                mapPanel.getBackgroundPainter().setLayerInvalid(AnnotationLayer.class);
                mapPanel.getBackgroundPainter().forceImageMerge();
                mapPanel.repaint();
            } else if (e.isPopupTrigger() && modifyAction != IAnnotationCustomizer.ModifyActionType.none) {
                JPopupMenu contextMenu = mapPanel.createContextMenu(e.getPoint(), selectedAnnotation == null ? 
                        MapPanel.ContextMenuMode.normal : MapPanel.ContextMenuMode.annotation, 
                        selectedAnnotation, selectedAnnotations, coordinateInfo);
                contextMenu.addPopupMenuListener(this);
                // Tells popupMenuWillBecomeInvisible that this handler opened the menu, so closing
                // it clears the selection.
                contextMenuOpen = true;
                contextMenu.show(mapPanel, e.getX(), e.getY());
            } else {
                super.mouseReleased(e);
            }
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (e.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) e.getComponent();
            // Any wheel movement drops the selection before the base handler acts; coordinateInfo
            // holds the map scale from the press.
            clearAnnotationMode(mapPanel);
        }
        super.mouseWheelMoved(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (e.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) e.getComponent();
            // Dragging edits an annotation only after hovering has set a real modify action;
            // otherwise the base handler gets the drag.
            if (selectedAnnotation != null && modifyAction != null
                    && modifyAction != IAnnotationCustomizer.ModifyActionType.none) {
                // Marks the gesture as a drag so the release does not deselect the annotation.
                dragging = true;
                Graphics g = mapPanel.getGraphics();
                try {
                    dragAnnotation(g, e);
                } finally {
                    g.dispose();
                }
            } else {
                super.mouseDragged(e);
            }
        }
    }

    @Override
    protected void checkCursor(MouseEvent e) {
        if (e.getComponent() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) e.getComponent();
            Cursor moveCursor = null;
            // Runs on each cursor check, so the target of the next drag can change to the topmost
            // selected annotation under the cursor.
            selectAnnotationsAt(e.getPoint(), mapPanel.getMapPanelSettings().getAnnotationFiles(false));

            if (selectedAnnotation != null) {
                // getResizeCursor also stores the zone's modify action in modifyAction as a side
                // effect.
                moveCursor = getResizeCursor(mapPanel.getCursor(), e.getPoint());
            }

            if (moveCursor != null) {
                if (moveCursor != mapPanel.getCursor()) {
                    mapPanel.setCursor(moveCursor);
                }
            } else {
                super.checkCursor(e);
            }
        }
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        super.popupMenuWillBecomeVisible(e);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (e.getSource() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) e.getSource();
            // Only a menu opened by mouseReleased clears the selection when it closes.
            if (contextMenuOpen) {
                clearAnnotationMode(mapPanel);
            }
        }
        super.popupMenuWillBecomeInvisible(e);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        contextMenuOpen = false;
        super.popupMenuCanceled(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        MapPanel mapPanel = (MapPanel) e.getComponent();
        toolbarVisible = toolbarVisible | mapPanel.getMapPanelToolbar().isVisible();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        MapPanel mapPanel = (MapPanel) e.getComponent();
        toolbarVisible = toolbarVisible | mapPanel.getMapPanelToolbar().isVisible();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel) evt.getSource();
            if (evt.getPropertyName().equals("PaintComponentFinished") && selectedAnnotation != null) {
                // Queued with invokeLater so the sizing border task runs after the painting that
                // fired this event.
                SwingUtilities.invokeLater(new AnnotationSizingBorderTask(this, mapPanel));
            }
        }
        super.propertyChange(evt);
    }

    /**
     * Resize the given annotation. This method is what is called when the user is using the resize widget to change
     * the size of annotations.
     *
     * @param p1 Initial point.
     * @param p2 Final point.
     */
    private void resizeAnnotation(Point p1, Point p2) {
        // Current on-screen rectangle of the annotation under the press-time coordinate info.
        Rectangle2D screenRect = selectedAnnotation.getEnclosingScreenRectangle(coordinateInfo, null, false);
        Rectangle2D newRect = new Rectangle2D.Double();
        boolean move = false;

        double newScreenX = screenRect.getX();
        double newScreenY = screenRect.getY();
        double newWidth = screenRect.getWidth();
        double newHeight = screenRect.getHeight();

        // Each size case moves the named edge or edges to p2 and keeps the opposite edge fixed.
        // For sizeum with y=100, height=50 and p2.y=120, the top becomes 120 and the height
        // becomes 100+50-120=30, so the bottom stays at 150. Only move uses p1: with p1=(10,10)
        // and p2=(13,8), x grows by 3 and y shrinks by 2.
        switch (modifyAction) {
            case sizeum:
                newScreenY = p2.getY();
                newHeight = screenRect.getY() + screenRect.getHeight() - newScreenY;
                break;
            case sizelm:
                newHeight = p2.getY() - screenRect.getY();
                break;
            case sizemr:
                newWidth = p2.getX() - screenRect.getX();
                break;
            case sizeml:
                newScreenX = p2.getX();
                newWidth = screenRect.getX() + screenRect.getWidth() - newScreenX;
                break;
            case sizeur:
                newWidth = p2.getX() - screenRect.getX();
                // Keeps the left edge in place
                newScreenX = p2.getX() - newWidth;
                newScreenY = p2.getY();
                newHeight = screenRect.getY() + screenRect.getHeight() - newScreenY;
                break;
            case sizelr:
                newWidth = p2.getX() - screenRect.getX();
                newHeight = p2.getY() - screenRect.getY();
                break;
            case sizell:
                newScreenX = p2.getX();
                newWidth = screenRect.getX() + screenRect.getWidth() - newScreenX;
                newHeight = p2.getY() - screenRect.getY();
                break;
            case sizeul:
                newScreenX = p2.getX();
                newWidth = screenRect.getX() + screenRect.getWidth() - newScreenX;
                newScreenY = p2.getY();
                newHeight = screenRect.getY() + screenRect.getHeight() - newScreenY;
                break;
            case move:
                move = true;
                newScreenX += p2.getX() - p1.getX();
                newScreenY += p2.getY() - p1.getY();
                break;
        }

        newRect.setRect(newScreenX, newScreenY, newWidth, newHeight);
        // The move flag tells the annotation whether its position or its size changed.
        selectedAnnotation.setEnclosingScreenRectangle(coordinateInfo, newRect, move);

        // A pure move keeps both sizes, so resetShapeSize is skipped unless a dimension sits
        // exactly at the annotation's maximum or minimum screen size.
        if (newWidth != screenRect.getWidth() || newHeight != screenRect.getHeight()
                || newHeight == selectedAnnotation.getMaximumInScreenSize()
                || newHeight == selectedAnnotation.getMinimumInScreenSize()
                || newWidth == selectedAnnotation.getMaximumInScreenSize()
                || newWidth == selectedAnnotation.getMinimumInScreenSize()) {
            selectedAnnotation.resetShapeSize(coordinateInfo, newRect);
        }
    }

    /**
     * Determine what kind of cursor to draw when hovering over an annotation.
     *
     * @param p Point under cursor.
     * @return Cursor.
     */
    private Cursor getResizeCursor(Cursor defaultCursor, Point p) {
        Cursor moveCursor = null;
        String iconName = null;
        // The annotation reports which part of it the point is over.
        IAnnotationCustomizer.ModifyActionType type = selectedAnnotation.getModifyAction(p, coordinateInfo);

        // Set the icon image for the cursor.
        if (type != null) {
            switch (type) {
                case sizeum:
                case sizelm:
                    iconName = "/hec/metvue/nb/resources/icons/sizev.png";
                    break;
                case sizemr:
                case sizeml:
                    iconName = "/hec/metvue/nb/resources/icons/sizeh.png";
                    break;
                case sizeur:
                case sizell:
                    iconName = "/hec/metvue/nb/resources/icons/sizeswne.png";
                    break;
                case sizelr:
                case sizeul:
                    iconName = "/hec/metvue/nb/resources/icons/sizenwse.png";
                    break;
                case move:
                    iconName = "/hec/metvue/nb/resources/icons/move.png";
                    break;
                // Label editing records its action but returns no cursor, so checkCursor falls
                // back to the base handler's cursor.
                case editlabel:
                    modifyAction = type;
                    return null;
            }
        }

        // Create the cursor object.
        if (iconName != null) {
            // modifyAction changes only when a cursor icon was chosen or the zone is editlabel;
            // for a null or none type it keeps its earlier value.
            modifyAction = type;

            ImageIcon moveIcon = new ImageIcon(getClass().getResource(iconName));
            // The hotspot is the centre of the size the toolkit allows; for a best size of 32x32
            // it is (16,16).
            Dimension cursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(moveIcon.getIconWidth(),
                    moveIcon.getIconHeight());
            moveCursor = Toolkit.getDefaultToolkit().createCustomCursor(moveIcon.getImage(),
                    new Point(cursorSize.width / 2, cursorSize.height / 2), null);
        } else {
            moveCursor = null;
        }

        return moveCursor;

    }

    /**
     * Find the topmost active annotation whose screen rectangle, widened by a small tolerance, contains the point.
     * Files and annotations are searched from last to first.
     *
     * @param p Mouse position.
     * @return The annotation under the point, or null if there is none.
     */
    private IAnnotationCustomizer findAnnotationAt(Point p, List<IAnnotationFile> ann, AnnotationCoordinateInfo info) {
        if (ann == null)
            return null;
        try {
            List<IAnnotationFile> files = ann;
            // Widens each rectangle by 5 pixels on every side: for x=100 and width=40, p.x from 95
            // to 145 is a hit.
            final int tolerance = 5;
            Rectangle2D r = null;
            // Searching files and annotations from last to first returns the one drawn topmost.
            // Inactive files, and annotations outside their threshold range, are skipped.
            for (int i = files.size() - 1; i >= 0; --i) {
                if (files.get(i).isActive()) {
                    List<IAnnotationCustomizer> annotations = files.get(i).getAnnotations();
                    for (int k = annotations.size() - 1; k >= 0; --k) {
                        if (annotations.get(k).isActive() && annotations.get(k).isThresholdInRange(info)) {
                            // The rectangle from the previous iteration is passed back in for
                            // reuse.
                            r = annotations.get(k).getEnclosingScreenRectangle(info, r, true);
                            if (r.getX() - tolerance <= p.x && p.x <= r.getX() + tolerance + r.getWidth()
                                    && r.getY() - tolerance <= p.y && p.y <= r.getY() + tolerance + r.getHeight()) {
                                return annotations.get(k);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Nothing to do.
        }

        return null;
    }

    /**
     * Clean up annotation.
     *
     * @param mapPanel MapPanel.
     */
    public void clearAnnotationMode(MapPanel mapPanel) {
        // Only active annotations still marked selected get their sizing border drawn once more
        // before they are deselected.
        if (selectedAnnotation != null) {
            Graphics g = mapPanel.getGraphics();
            try {
                for (IAnnotationCustomizer customizer : selectedAnnotations) {
                    if (customizer.isActive() && customizer.isSelected()) {
                        customizer.drawSizingBorder((Graphics2D) g, customizer, coordinateInfo);
                        customizer.setSelected(false);
                    }
                }
            } finally {
                g.dispose();
            }
        }
        // Reset even with no selection; the null coordinateInfo makes the next annotation-mode
        // press build a fresh one.
        selectedAnnotation = null;
        coordinateInfo = null;
        selectedAnnotations.clear();
    }

    /**
     * Puts the replacement in the place of an annotation in the selection, as when the customize
     * dialog has swapped a new annotation object into the file, so the map's commands act on it.
     */
    public void replaceSelectedAnnotation(IAnnotationCustomizer annotation, IAnnotationCustomizer replacement) {
        for (int i = 0; i < selectedAnnotations.size(); i++) {
            // Matched by identity. The replacement takes over the old annotation's selected flag,
            // and the old one is unmarked.
            if (selectedAnnotations.get(i) == annotation) {
                selectedAnnotations.set(i, replacement);
                replacement.setSelected(annotation.isSelected());
                annotation.setSelected(false);
            }
        }
        if (selectedAnnotation == annotation) {
            selectedAnnotation = replacement;
        }
    }

    private void selectAnnotationsAt(Point p, List<IAnnotationFile> ann) {
        // The level is the annotation's index inside its own file, so indexes from different files
        // are compared directly. With >=, a later equal level wins. Only already selected
        // annotations whose exact rectangle, without tolerance, contains the point are considered.
        Integer highestAnno = 0;
        for (IAnnotationCustomizer item : selectedAnnotations) {
            Rectangle2D r = item.getEnclosingScreenRectangle(coordinateInfo, null, false);

            if (p.getX() >= r.getMinX() && p.getX() <= r.getMaxX() && p.getY() >= r.getMinY() && p.getY() <= r.getMaxY()) {
                for (IAnnotationFile file : ann) {
                    if (file.getAnnotations().contains(item)) {
                        Integer level = (Integer) file.getAnnotations().indexOf(item);
                        // If our current annotation has a higher priority / z-order than the current annotation, set it to be the "selected".
                        if (level >= highestAnno) {
                            selectedAnnotation = item;
                            highestAnno = level;
                        }
                    }
                }
            }
        }
    }

    private void dragAnnotation(Graphics g, MouseEvent e) {
        // The sizing border is drawn before and after the resize with the same graphics.
        selectedAnnotation.drawSizingBorder((Graphics2D) g, selectedAnnotation, coordinateInfo);
        resizeAnnotation(pressPoint, e.getPoint());
        // Moving the press point forward makes the next drag step's movement relative to this
        // event.
        pressPoint = e.getPoint();
        selectedAnnotation.drawSizingBorder((Graphics2D) g, selectedAnnotation, coordinateInfo);
    }

    /**
     * Static package accessors let helper classes such as the key dispatcher and the sizing-border
     * task read and set this handler's state.
     */
    static void setSelectionAppend(AnnotationEditHandler handler, boolean append) {
        handler.selectionAppend = append;
    }

    static List<IAnnotationCustomizer> getSelectedAnnotations(AnnotationEditHandler handler) {
        return handler.selectedAnnotations;
    }

    static IAnnotationCustomizer getSelectedAnnotation(AnnotationEditHandler handler) {
        return handler.selectedAnnotation;
    }

    static boolean getToolbarVisible(AnnotationEditHandler handler) {
        return handler.toolbarVisible;
    }

    static void setToolbarVisible(AnnotationEditHandler handler, boolean visible) {
        handler.toolbarVisible = visible;
    }

    static boolean isDragging(AnnotationEditHandler handler) {
        return handler.dragging;
    }

    /**
     * Null whenever no annotation-mode press has occurred since the last clearAnnotationMode.
     */
    static AnnotationCoordinateInfo getCoordinateInfo(AnnotationEditHandler handler) {
        return handler.coordinateInfo;
    }
}
