/*
 * Paints a TIN grid's vertex values as colored patches on a map view. For an ITRNGrid with a
 * positive fill level and extents restriction on, ContourRenderer's filled drawing is tried first,
 * and success ends the paint. Otherwise the clip is cleared to transparent, and triangles touching
 * the view are picked. Each vertex inside the scale range fills its share of its triangle with the
 * palette level of the interval holding its Z. A kill flag, also shared with the renderer, is
 * polled per triangle and cleared when each paint ends.
 */
package hec.metvue.gui.maplayer;

import hec.map.MapScale;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.TinIndexExtents;
import hec.metvue.util.primitives.TinDrawUtilities.ExtentsMethod;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.DoubleRange;
import hec.metvue.util.util.PropertyUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.util.Range;

import rma.util.FillPatternFactory;

/**
 * This painter renders a TIN grid's contours to a MapScale.
 */
public class TinContourPainter implements IBackgroundPaintable, IBlackWhiteSwitchable {

    /**
     * Atomic so a kill from another thread is seen by the loop; reset to false in finally so the
     * next paint starts unkilled.
     */
    protected AtomicBoolean _killDraw = new AtomicBoolean(false);
    protected boolean _enabled = true;
    protected boolean _switchBlackWhite = false;
    /**
     * Set true at the end of any paint that was not killed, including paints that failed with an
     * exception.
     */
    protected boolean _paintCompleted = false;
    protected final IPaletteDefinition _paletteDef;
    protected final MapScale _mapScale;
    protected final ITINGrid _tinGrid;
    /**
     * Used as ascending breaks: index 0 is the lowest value, the last index the highest, and
     * interval i is [s[i], s[i+1]).
     */
    protected final double[] _scale;
    protected final ICoordinateConversion _cc;
    private final boolean restrictToExtents;
    private final int fillLevel;

    /**
     * Dummy default constructor. 
     */
    public TinContourPainter() { 
        // With every field null, paint throws at its first check, the catch swallows it, and
        // paintCompleted still becomes true.
        _mapScale = null;
        _tinGrid = null;
        _scale = null;
        _paletteDef = null;
        _cc = null;
        restrictToExtents = false;
        fillLevel = 0;
    }
    
    /**
     * Constructor.
     *
     * @param mapScale The MapScale.
     * @param tinGrid The Contour grid.
     * @param scale The contour scale.
     * @param paletteDef The palette.
     * @param cc The coordinate conversion.
     * @param restrictToExtents If true, only the triangles within the view extents are drawn.
     * @param fillLevel Fill level handed to the filled renderer; values above zero enable it.
     */
    public TinContourPainter(MapScale mapScale, ITINGrid tinGrid, double[] scale, IPaletteDefinition paletteDef, ICoordinateConversion cc, boolean restrictToExtents, int fillLevel) {
        _mapScale = mapScale;
        _tinGrid = tinGrid;
        _scale = scale;
        _paletteDef = paletteDef;
        _cc = cc;
        this.restrictToExtents = restrictToExtents;
        this.fillLevel = fillLevel;
    }

    @Override
    public boolean kill(boolean kill) throws Exception {
        // The return value only reflects the argument just stored.
        _killDraw.set(kill);
        return _killDraw.get();
    }

    @Override
    public boolean paintCompleted() {
        return _paintCompleted;
    }

    @Override
    public void setEnabled(boolean enable) {
        _enabled = enable;
    }

    @Override
    public boolean isEnabled() {
        return _enabled;
    }
    
    
    @Override
    public boolean getBlackAndWhiteSwitched() {
        return _switchBlackWhite;
    }
    
    @Override
    public void setBlackAndWhiteSwitched(boolean switchedBlackAndWhite) {
        _switchBlackWhite = switchedBlackAndWhite;
    }

    @Override
    public void paint(Graphics g) throws Exception {
        _paintCompleted = false;

        Graphics2D G2 = (Graphics2D) g.create();
        try {
            // These checks throw into the catch below, so a misconfigured painter draws nothing
            // yet reports completion.
            if (_mapScale == null) {
                throw new Exception("Mapscale is not defined.");
            }
            if (_tinGrid == null) {
                throw new Exception("Contour grid is not defined.");
            }
            if (_scale == null) {
                throw new Exception("Contour Z scale is not defined.");
            }
            if (_paletteDef == null) {
                throw new Exception("Contour palette is not defined.");
            }

            // Only this combination tries the filled renderer. A false return from drawFilled
            // falls through to the vertex patches below, and a true return exits with finally
            // still run.
            if (_tinGrid instanceof ITRNGrid && fillLevel > 0 && restrictToExtents) {
                ContourRenderer renderer = new ContourRenderer(_mapScale,
                        (ITRNGrid) _tinGrid,
                        _scale,
                        _paletteDef,
                        _cc,
                        _switchBlackWhite);
                if (renderer.drawFilled(G2, fillLevel, _killDraw)) {
                    return;
                }
            }

            // A kill raised during the filled attempt, or set before this paint began, stops here
            // before the surface is cleared.
            if (_killDraw.get()) {
                return;
            }

            int[] points = new int[5];
            int[] tempPoints = new int[5];
            // The clip area is used when present; without a clip, the device bounds stand in.
            Rectangle rect = G2.getClipBounds();
            if (rect == null) {
                rect = G2.getDeviceConfiguration().getBounds();
            }
            // Fill with blank
            G2.setBackground(new Color(0, 0, 0, 0));
            // A fully transparent background makes clearRect erase to clear pixels, so layers
            // beneath show between patches.
            G2.clearRect(0, 0, rect.width, rect.height);

            double minX, minY, maxX, maxY;
            // Screen y grows downward, so the rectangle's bottom edge gives the minimum northing
            // and its top edge the maximum.
            minX = _mapScale.x2e(rect.x);
            minY = _mapScale.y2n(rect.y + rect.height);
            maxX = _mapScale.x2e(rect.x + rect.width);
            maxY = _mapScale.y2n(rect.y);
            BoundingBox box = new BoundingBox(new XYPoint(minX, minY), new XYPoint(maxX, maxY));
            LatLonBox panelBounds = box.createRectangleInLLByPerimeterScan(_cc, 100, null);
            
            List<Triangle> triangles = _tinGrid.getTriangles();
            Map<IPaletteLevel, Paint> cachedFillPatterns = new HashMap<IPaletteLevel, Paint>();

            List<IPaletteLevel> paletteLevels = _paletteDef.getPaletteLevels();
            // Unless the full palette is wanted, the first and last levels are dropped when more
            // than two exist. Work is done on a copy, so the palette's own list is unchanged; for
            // example, five levels leave three.
            if (!_paletteDef.getUseFullPaletteForContouring() && paletteLevels.size() > 2) {
                paletteLevels = new ArrayList<IPaletteLevel>(paletteLevels);
                paletteLevels.remove(0);
                paletteLevels.remove(paletteLevels.size() - 1);
            }

            Range triangleRange;
            if (restrictToExtents) {
                // When restricted, the index range comes from the triangles whose corner points
                // fall in the panel bounds; otherwise it spans every triangle.
                triangleRange = TinIndexExtents.computeTriangleIndexesFromPointIndexes(panelBounds, _tinGrid, ExtentsMethod.UseCornerPoints);
            } else {
                triangleRange = new Range(Integer.class, 0, _tinGrid.getTriangles().size() - 1);
            }

            int minTriangleIndex = (Integer) triangleRange.getMinValue();
            int maxTriangleIndex = (Integer) triangleRange.getMaxValue();
            IXYPoint p1 = null, p2 = null, p3 = null;
            BoundingBox tempBox = null;
            LatLonBox tempBounds = null;
            
            for (int triindex = minTriangleIndex; triindex <= maxTriangleIndex; triindex++) {
                if (_killDraw.get()) {
                    return;
                }

                // A triangle is skipped only when it misses both the lat/lon panel box and the
                // map-unit box.
                if (!_tinGrid.doesTriangleIntersectBox(panelBounds, triindex, tempBounds)
                        && !_tinGrid.doesTriangleIntersectBox(box, triindex, tempBox, _cc)) {
                    continue;
                }

                Triangle tri = triangles.get(triindex);
                DoubleRange triangleExtents = tri.getTriangleZExtents(_tinGrid);

                // Whole triangles lying entirely below the lowest break or above the highest are
                // skipped before any vertex is examined.
                if (triangleExtents.getMax() < _scale[0]) {
                    continue;
                }
                if (triangleExtents.getMin() > _scale[_scale.length - 1]) {
                    continue;
                }

                for (int index = 0; index < 3; index++) {
                    ITINPoint curPoint = (ITINPoint) _tinGrid.getTinPoints().get(tri.getVertexIndex(index));

                    // Vertices that are deleted or outside the break range draw no patch; the
                    // triangle's other vertices are still handled.
                    if (curPoint.isDeleted()) {
                        continue;
                    }
                    if (curPoint.getZ() < _scale[0]) {
                        continue;
                    }
                    if (curPoint.getZ() > _scale[_scale.length - 1]) {
                        continue;
                    }

                    p1 = curPoint.getXY(_cc, p1);
                    p2 = ((ITINPoint) _tinGrid.getTinPoints().get(tri.getVertexIndex((index + 1) % 3))).getXY(_cc, p2);
                    p3 = ((ITINPoint) _tinGrid.getTinPoints().get(tri.getVertexIndex((index + 2) % 3))).getXY(_cc, p3);

                    // Only the first interval with s[i] <= Z < s[i+1] draws, so a Z exactly equal
                    // to the top break matches none and nothing is drawn for it.
                    for (int scaleIndex = 0; scaleIndex < _scale.length - 1; scaleIndex++) {
                        if (_scale[scaleIndex] <= curPoint.getZ() && curPoint.getZ() < _scale[scaleIndex + 1]) {
                            // The modulo wraps levels when there are more intervals than levels;
                            // for example, interval 4 with three levels uses level 1.
                            IPaletteLevel level = paletteLevels.get(scaleIndex % paletteLevels.size());

                            // Triangle corners in screen space; the last slot closes the polygon
                            points[0] = _mapScale.e2x(p1.getX());
                            tempPoints[0] = _mapScale.n2y(p1.getY());
                            points[1] = _mapScale.e2x(p2.getX());
                            tempPoints[1] = _mapScale.n2y(p2.getY());
                            // Slot 2 is left for the centroid, so the polygon runs vertex, edge
                            // midpoint, centroid, other edge midpoint, vertex.
                            points[3] = _mapScale.e2x(p3.getX());
                            tempPoints[3] = _mapScale.n2y(p3.getY());
                            points[4] = points[0];
                            tempPoints[4] = tempPoints[0];

                            // Compute center point
                            points[2] = (points[0] + points[1] + points[3]) / 3;
                            // The centroid must be taken before slots 1 and 3 are overwritten with
                            // midpoints. Integer division truncates; for example, corners (0,0),
                            // (6,0) and (0,9) give a centroid of (2,3).
                            tempPoints[2] = (tempPoints[0] + tempPoints[1] + tempPoints[3]) / 3;

                            // Midpoints of the two edges that meet at the current vertex
                            points[1] = (points[1] + points[0]) / 2;
                            tempPoints[1] = (tempPoints[1] + tempPoints[0]) / 2;
                            // Continuing the example, the midpoints are (3,0) and (0,4), since 9/2
                            // truncates. The patch (0,0),(3,0),(2,3),(0,4) covers about the
                            // vertex's third of the triangle.
                            points[3] = (points[3] + points[0]) / 2;
                            tempPoints[3] = (tempPoints[3] + tempPoints[0]) / 2;

                            Color primaryColor = level.getPrimaryColor();
                            if (_switchBlackWhite) {
                                primaryColor = PropertyUtils.switchBlackAndWhite(primaryColor, true);
                            }
                            G2.setColor(primaryColor);
                            // The primary color fills first; a nonzero fill pattern is then
                            // painted over the same polygon.
                            G2.fillPolygon(points, tempPoints, 5);
                            if (level.getFillPattern() != 0) {
                                // Patterns are built once per level and cached only for the length
                                // of this paint.
                                Paint fillPattern = cachedFillPatterns.get(level);
                                if (fillPattern == null) {
                                    Color secondaryColor = level.getSecondaryColor();
                                    if (_switchBlackWhite) {
                                        secondaryColor = PropertyUtils.switchBlackAndWhite(secondaryColor, true);
                                    }
                                    fillPattern = FillPatternFactory.createFillPattern(level.getFillPattern(), secondaryColor);
                                    cachedFillPatterns.put(level, fillPattern);
                                }
                                G2.setPaint(fillPattern);
                                G2.fillPolygon(points, tempPoints, 5);
                                G2.setPaint(null);
                            }
                            break;
                        }
                    }

                    IXYPoint tempPoint = p1;
                    p1 = p2;
                    p2 = p3;
                    p3 = tempPoint;
                }
            }
        } catch (Exception ex) {
            // A failed paint ends without rethrowing; cleanup still runs below.
        } finally {
            // Completion is reported only when no kill arrived. The flag is then cleared, so a
            // kill sent while idle aborts only the next paint.
            if (!_killDraw.get()) {
                _paintCompleted = true;
            }
            G2.dispose();
            _killDraw.set(false);
        }
    }

    /**
     * Gets the palette defined when constructing the painter.
     *
     * @return The palette defined when constructing the painter.
     */
    public IPaletteDefinition getPaletteDef() {
        return _paletteDef;
    }

    /**
     * Gets the MapScale defined when constructing the painter.
     *
     * @return The MapScale defined when constructing the painter.
     */
    public MapScale getMapScale() {
        return _mapScale;
    }

    /**
     * Gets the ITINGrid defined when constructing the painter.
     *
     * @return The ITINGrid defined when constructing the painter.
     */
    public ITINGrid getTinGrid() {
        return _tinGrid;
    }

    /**
     * Gets the scale applied when constructing the painter.
     *
     * @return The scale applied when constructing the painter.
     */
    public double[] getScale() {
        return _scale;
    }

}
