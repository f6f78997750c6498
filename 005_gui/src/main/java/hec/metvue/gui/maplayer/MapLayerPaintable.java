/*
 * Paints each active map file's shapes on a copy of the graphics. Every point goes from
 * latitude/longitude through the coordinate conversion into map units, then through the map scale
 * into pixels. The schema entry named by a map's default attribute type sets its style: a
 * LineAttribute gives colour and strokes, and an invisible entry hides the map. A call to kill,
 * possibly from another thread, stops painting between maps and segments.
 */
package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.gui.prefs.attribute.LineAttribute;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Map;

/**
 * Paints the active map files (borders and layers) under the data, each in the line style that the
 * attribute schema gives its default attribute type, else as thin black lines. The image editors
 * flatten this layer into their base image while an edit is running.
 */
public class MapLayerPaintable implements IBackgroundPaintable, LineStyleOwner {

    private final MapScale _mapScale;
    private final ICoordinateConversion _cc;
    private final List<IGeoData> _maps;
    private final Map<String, IAttributeDefinition> _schema;
    private boolean _enabled = true;
    /**
     * Volatile because kill may come from another thread; cleared when a paint ends.
     */
    private volatile boolean _killDraw = false;
    /**
     * True only after a paint that ended without a kill.
     */
    private boolean _paintCompleted = false;

    public MapLayerPaintable(MapScale mapScale, ICoordinateConversion cc, List<IGeoData> maps,
            Map<String, IAttributeDefinition> schema) {
        _mapScale = mapScale;
        _cc = cc;
        _maps = maps;
        _schema = schema;
    }

    @Override
    public void paint(Graphics g) throws Exception {
        _paintCompleted = false;
        // The copy keeps colour and stroke changes out of the caller's graphics.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            for (IGeoData map : _maps) {
                if (_killDraw) {
                    return;
                }
                // No schema or no default attribute type means no definition: the map is drawn in
                // black with a default one-pixel stroke.
                IAttributeDefinition definition = _schema == null || map.getMapDefaultAttributeType() == null
                        ? null : _schema.get(map.getMapDefaultAttributeType());
                if (!map.isActive() || (definition != null && !definition.isVisible())) {
                    continue;
                }
                LineStrokes strokes = null;
                Color color = Color.BLACK;
                // A LineAttribute with no line stroke skips the whole map; other kinds of
                // definition keep the black default.
                if (definition instanceof LineAttribute) {
                    strokes = new LineStrokes(this, (LineAttribute) definition);
                    color = ((LineAttribute) definition).getLineColor();
                    if (strokes.lineStroke == null) {
                        continue;
                    }
                }
                for (Object shape : map.getShapesRaw()) {
                    // The kill check ends the remaining segments; the map loop then returns before
                    // the next map.
                    for (int i = 0; i < map.getShapeSegmentCount(shape) && !_killDraw; i++) {
                        List<ILatLonPoint> points = map.convertRawShapeToLL(shape, i, null, false);
                        int[] x = new int[points.size()];
                        int[] y = new int[points.size()];
                        for (int p = 0; p < points.size(); p++) {
                            IXYPoint xy = points.get(p).getXY(_cc);
                            x[p] = _mapScale.e2x(xy.getX());
                            y[p] = _mapScale.n2y(xy.getY());
                        }
                        // Point shapes get only a dot, 5 pixels wide and centred on each point: a
                        // point at (100, 50) fills the oval from (98, 48) to (102, 52).
                        if (map.getShapeType(shape) == IGeoData.SHAPETYPE.point) {
                            g2d.setColor(color);
                            for (int p = 0; p < x.length; p++) {
                                g2d.fillOval(x[p] - 2, y[p] - 2, 5, 5);
                            }
                            continue;
                        }
                        // The background stroke is drawn first so the main line lies over it.
                        if (strokes != null && strokes.backgroundStroke != null) {
                            g2d.setColor(((LineAttribute) definition).getLineBackgroundColor());
                            g2d.setStroke(strokes.backgroundStroke);
                            g2d.drawPolyline(x, y, x.length);
                        }
                        g2d.setColor(color);
                        if (strokes != null) {
                            g2d.setStroke(strokes.lineStroke);
                        } else {
                            g2d.setStroke(new BasicStroke());
                        }
                        g2d.drawPolyline(x, y, x.length);
                    }
                }
            }
        } finally {
            g2d.dispose();
            if (!_killDraw) {
                _paintCompleted = true;
            }
            // Resetting the flag keeps a kill from stopping the next paint.
            _killDraw = false;
        }
    }

    @Override
    public boolean kill(boolean interrupt) throws Exception {
        _killDraw = interrupt;
        // Reports true whether the flag was set or cleared.
        return true;
    }

    @Override
    public boolean paintCompleted() {
        return _paintCompleted;
    }

    @Override
    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return _enabled;
    }
}
