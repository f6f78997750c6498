/*
 * Builds an ITINGrid for tests from a list of points and a list of triangles, using two dynamic
 * proxies: one for the grid and one for its metadata. The grid proxy hands back the very lists it
 * was given. applySpatialTransform moves those point objects in place, so a test that holds the
 * list can check the effect of any edit made through the grid. Every call the handlers do not name
 * falls through to defaultValue.
 */
package hec.metvue.util;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.Triangle;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * A TIN grid for tests: holds points and triangles, applies spatial transforms to the points and
 * answers everything else with a default value.
 */
public final class TinGridFixture
{
    private TinGridFixture()
    {
    }

    /**
     * Boolean, int, long and double return types get a boxed false or zero, because a proxy
     * handler that returns null for a primitive return type makes the call throw
     * NullPointerException; any other return type gets null.
     */
    private static Object defaultValue(Method m)
    {
        Class<?> t = m.getReturnType();
        if (t == boolean.class)
            return false;
        if (t == int.class)
            return 0;
        if (t == long.class)
            return 0L;
        if (t == double.class)
            return 0.0;
        return null;
    }

    public static ITINGrid grid(List<ITINPoint> points, List<Triangle> triangles)
    {
        // One metadata proxy is made per grid, so getTINMetaData returns the same object on every
        // call, and its getGridType always reports an irregular grid.
        ITINMetaData metaData = (ITINMetaData) Proxy.newProxyInstance(TinGridFixture.class.getClassLoader(),
                new Class<?>[] { ITINMetaData.class },
                (p, m, a) -> m.getName().equals("getGridType") ? ITINGrid.GridType.IrregularGrid : defaultValue(m));
        // Calls are told apart by method name alone, so every overload of a name takes the same
        // branch.
        return (ITINGrid) Proxy.newProxyInstance(TinGridFixture.class.getClassLoader(), new Class<?>[] { ITINGrid.class },
                (p, m, a) -> {
                    switch (m.getName())
                    {
                        case "getTinPoints":
                            return points;
                        case "getTriangles":
                            return triangles;
                        case "getTINMetaData":
                            return metaData;
                        case "applySpatialTransform":
                            // Only arguments 0 and 2 are read; argument 1 plays no part in the
                            // move.
                            transform(points, (AffineTransform) a[0], (ICoordinateConversion) a[2]);
                            return null;
                        default:
                            return defaultValue(m);
                    }
                });
    }

    /**
     * Each point goes from lon/lat to planar XY, is moved there by the affine transform, and is
     * converted back, so the transform acts on projected coordinates rather than directly on
     * degrees.
     */
    private static void transform(List<ITINPoint> points, AffineTransform t, ICoordinateConversion conv)
    {
        for (ITINPoint pt : points)
        {
            IXYPoint xy = conv.LLToXY(pt.getLon(), pt.getLat());
            Point2D moved = t.transform(new Point2D.Double(xy.getX(), xy.getY()), null);
            ILatLonPoint ll = conv.XYToLL(moved.getX(), moved.getY());
            pt.setLonLat(ll.getLon(), ll.getLat());
        }
    }
}
