/*
 * Exercises GeometryUtil and the geometry helpers on small hand-built shapes whose answers can be
 * worked by hand. The cases cover TIN volume and centre of mass over a flat field, plane
 * interpolation in a triangle, line intersection, nearest vertex, polygon area and centroid,
 * convex hull, hyetograph conversion and line simplification. The TIN cases use TinGridFixture
 * grids. The polygon-centroid case builds its IGeoData as a proxy that answers only the calls it
 * names.
 */
package hec.metvue.util.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.metvue.util.TinGridFixture;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.PeriodValue;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.WeightedArea;

import java.awt.geom.Point2D;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeometryTest
{
    /**
     * Builds a triangle from three indexes into the grid's point list, in the order A, B, C.
     */
    private static Triangle triangle(int a, int b, int c)
    {
        Triangle t = new Triangle();
        t.setVertexIndex(Triangle.TRIANGLEVERTEX.PointA, a);
        t.setVertexIndex(Triangle.TRIANGLEVERTEX.PointB, b);
        t.setVertexIndex(Triangle.TRIANGLEVERTEX.PointC, c);
        return t;
    }

    /** A 2 by 1 rectangle split into two triangles, every point at the same depth. */
    private static ITINGrid constantField(double z)
    {
        List<ITINPoint> pts = new ArrayList<ITINPoint>(Arrays.<ITINPoint>asList(
                new TINPoint(0, 0, z), new TINPoint(2, 0, z), new TINPoint(2, 1, z), new TINPoint(0, 1, z)));
        // Triangle (0,1,2) covers the lower-right half of the rectangle and (0,2,3) the upper-left
        // half, so together they tile the 2 by 1 area with no overlap.
        return TinGridFixture.grid(pts, Arrays.asList(triangle(0, 1, 2), triangle(0, 2, 3)));
    }

    @Test
    void constantFieldAveragesToItsValue() throws Exception
    {
        ITINGrid grid = constantField(5.0);
        GeographicConversion plane = new GeographicConversion();
        double volume = GeometryUtil.getTinVolumePointValueMethod(grid, false, plane);
        // Volume over the 2 square-unit area, so the average depth is volume / 2.
        assertEquals(5.0, volume / 2.0, 1e-12);
        IXYPoint centre = GeometryUtil.getTinCenterOfMass(grid, false, plane);
        // A flat field has its centre of mass at the middle of the rectangle, (2/2, 1/2).
        assertEquals(1.0, centre.getX(), 1e-12);
        assertEquals(0.5, centre.getY(), 1e-12);
        // A depth of -5 gives a volume of -10; with the second argument true, the test expects its
        // magnitude, +10.
        assertEquals(-5.0 * 2.0, GeometryUtil.getTinVolumePointValueMethod(constantField(-5.0), false, plane), 1e-12);
        assertEquals(5.0 * 2.0, GeometryUtil.getTinVolumePointValueMethod(constantField(-5.0), true, plane), 1e-12);
    }

    @Test
    void planeInterpolationInsideATriangle()
    {
        // The corners (0,0,0), (4,0,8) and (0,4,4) all lie on z = 2x + y, so at (1, 2) the
        // expected value is 2 + 2 = 4.
        List<ITINPoint> pts = Arrays.<ITINPoint>asList(new TINPoint(0, 0, 0), new TINPoint(4, 0, 8), new TINPoint(0, 4, 4));
        // z = 2x + y on this plane.
        assertEquals(2.0 * 1 + 2, triangle(0, 1, 2).calculateZValue(pts, new XYPoint(1, 2), new GeographicConversion()), 1e-12);
    }

    @Test
    void lineFromAVertexThroughAPointMeetsTheOppositeSide()
    {
        // The line from (0,2) through (0,1) meets the side from (-1,0) to (1,0) at the origin;
        // a line parallel to that side never meets it.
        IXYPoint hit = GeometryUtil.getIntersectionPoint(new XYPoint(0, 1), new XYPoint(0, 2), new XYPoint(-1, 0), new XYPoint(1, 0));
        assertEquals(0.0, hit.getX(), 1e-12);
        assertEquals(0.0, hit.getY(), 1e-12);
        // Here both points of the line have y = 2, so it runs parallel to the side on y = 0 and
        // the result is null.
        assertNull(GeometryUtil.getIntersectionPoint(new XYPoint(3, 2), new XYPoint(0, 2), new XYPoint(-1, 0), new XYPoint(1, 0)));
    }

    @Test
    void closestVertexOfATriangle()
    {
        // In degrees, (1.9, 0.2) is nearest the corner (2,0), which is point 1 of the field.
        ITINGrid grid = constantField(1.0);
        // From (1.9, 0.2) the corner (2,0) is about 0.22 away, against about 0.81 for (2,1) and
        // 1.91 for (0,0).
        assertEquals(1, grid.getTriangles().get(0).getClosestTriangleVertexIndex(new TINPoint(1.9, 0.2, 0), grid,
                new GeographicConversion()));
    }

    @Test
    void polygonAreaAndCentroid()
    {
        PolygonAccumulator acc = new PolygonAccumulator(new GeographicConversion());
        acc.addNewSegmentXY(Arrays.<IXYPoint>asList(new XYPoint(0, 0), new XYPoint(4, 0), new XYPoint(4, 2), new XYPoint(0, 2)));
        // A 4 by 2 rectangle gives an area of 4 × 2 = 8 and a centroid of (2, 1).
        AccumulationResult r = acc.getResultOfAccumulation(true, false);
        assertEquals(8.0, r.getArea(), 1e-12);
        assertEquals(2.0, r.getCentroidX(), 1e-12);
        assertEquals(1.0, r.getCentroidY(), 1e-12);
    }

    @Test
    void polygonCentroidIgnoresAShapeWithTooFewPoints() throws Exception
    {
        // Shape 0 is a 2 by 2 square centred on (1, 1); shape 1 is a ring of only three points.
        List<List<ILatLonPoint>> rings = Arrays.asList(
                Arrays.<ILatLonPoint>asList(new LatLonPoint(0, 0), new LatLonPoint(2, 0), new LatLonPoint(2, 2),
                        new LatLonPoint(0, 2), new LatLonPoint(0, 0)),
                Arrays.<ILatLonPoint>asList(new LatLonPoint(5, 5), new LatLonPoint(6, 5), new LatLonPoint(5, 5)));
        // hashCode and equals answer by identity, because returning null for them, as the default
        // branch does, would make those calls throw for their primitive return types.
        IGeoData geoData = (IGeoData) Proxy.newProxyInstance(IGeoData.class.getClassLoader(), new Class<?>[] {IGeoData.class},
                (proxy, method, args) -> {
                    switch (method.getName())
                    {
                        case "getShapesRaw": return new ArrayList<Object>(rings);
                        // Each raw shape counts as a single segment, and convertRawShapeToLL
                        // copies the ring it is given into a new list.
                        case "getShapeSegmentCount": return 1;
                        case "convertRawShapeToLL": return new ArrayList<ILatLonPoint>((List<ILatLonPoint>) args[0]);
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
        List<WeightedArea> centroids = GeometryUtil.getPolygonCentroids(Arrays.asList(geoData), null, false, new GeographicConversion());
        // The test takes the last entry as the one for all shapes together. Its centroid must be
        // the square's (1, 1), so the three-point ring at (5, 5) adds nothing.
        WeightedArea all = centroids.get(centroids.size() - 1);
        assertEquals(1.0, all.getCentroid().getX(), 1e-9);
        assertEquals(1.0, all.getCentroid().getY(), 1e-9);
    }

    @Test
    void convexHullDropsInteriorPointsAndClosesTheRing()
    {
        IXYPoint inner = new XYPoint(1, 1);
        List<IXYPoint> pts = new ArrayList<IXYPoint>(Arrays.<IXYPoint>asList(new XYPoint(0, 0), inner,
                new XYPoint(2, 0), new XYPoint(2, 2), new XYPoint(0, 2)));
        // The inner point (1, 1) is not a corner and must not appear in the hull.
        List<IXYPoint> hull = new ConvexHull().getConvexHull(pts);
        // Four corners, the first repeated at the end.
        assertEquals(5, hull.size());
        // The closing point is the same object as the first, not an equal copy.
        assertSame(hull.get(0), hull.get(4));
        assertFalse(hull.contains(inner));
    }

    @Test
    void hyetographConvertedAfterGetCurveKeepsPerStepAmounts() throws Exception
    {
        long hour = 3600000L;
        HyetographContainer h = new HyetographContainer();
        for (int i = 0; i < 3; i++)
            h.addValue(new PeriodValue(i + 1.0, new Date(i * hour), new Date((i + 1) * hour)));
        // getCurve is called first so that the conversion below runs on a container that has
        // already built a curve; one-hour values converted to one hour must stay 1, 2 and 3.
        h.getCurve(new Date(0), new Date(3 * hour), hour, false, Double.NaN);
        h.convertTreeSetToSpecifiedDuration(hour);
        List<Double> values = new ArrayList<Double>();
        for (PeriodValue v : h.getValues())
            values.add(v.getValue());
        assertEquals(Arrays.asList(1.0, 2.0, 3.0), values);
    }

    @Test
    void lineSimplificationDropsPointsWithinTolerance()
    {
        List<Point2D> line = Arrays.<Point2D>asList(new Point2D.Double(0, 0), new Point2D.Double(1, 0.01),
                new Point2D.Double(2, 0), new Point2D.Double(2, 3));
        // The middle point (1, 0.01) lies 0.01 from the segment (0,0)–(2,0), inside the 0.1
        // tolerance, so it is dropped, while the turn at (2, 0) and both ends stay.
        List<Point2D> simple = LineSimplifier.simplify(line, 0.1);
        assertEquals(Arrays.asList(line.get(0), line.get(2), line.get(3)), simple);
    }
}
