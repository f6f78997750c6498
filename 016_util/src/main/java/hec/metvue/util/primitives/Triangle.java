package hec.metvue.util.primitives;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.util.WeightedArea;

import java.util.List;
import java.util.Map;

/**
 * A TIN triangle: the indexes of its three vertices A, B, C in the grid's point list and of the
 * triangles across its sides AB, BC, CA (-1 where there is none).
 */
public class Triangle
{
    /**
     * Both arrays start at -1 so an unset entry stays visible. They index the grid's lists and
     * stay valid only while those lists keep their order.
     */
    private final int[] vertexIndexes = { -1, -1, -1 };
    private final int[] adjacentTriangleIndexes = { -1, -1, -1 };

    public Triangle()
    {
    }

    public int getVertexIndex(int vertex)
    {
        // vertex must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        return vertexIndexes[vertex];
    }

    public void setVertexIndex(int vertex, int pointIndex)
    {
        vertexIndexes[vertex] = pointIndex;
    }

    public void setVertexIndex(TRIANGLEVERTEX vertex, int pointIndex)
    {
        // PointUndefined maps to -1 and so throws ArrayIndexOutOfBoundsException here.
        vertexIndexes[vertex.getIndex()] = pointIndex;
    }

    public int getAdjacentTriangleIndex(int side)
    {
        return adjacentTriangleIndexes[side];
    }

    public void setAdjacentTriangleIndex(int side, int triangleIndex)
    {
        adjacentTriangleIndexes[side] = triangleIndex;
    }

    public void setAdjacentTriangleIndex(TRIANGLESIDE side, int triangleIndex)
    {
        // SideUndefined maps to -1 and so throws ArrayIndexOutOfBoundsException here.
        adjacentTriangleIndexes[side.get()] = triangleIndex;
    }

    /**
     * The triangle across the given side, or null when the side is on the edge of the TIN.
     */
    public Triangle getAdjacentTriangle(int side, ITINGrid grid)
    {
        int index = adjacentTriangleIndexes[side];
        // An index beyond the triangle list also gives null, not an exception.
        if (index < 0 || index >= grid.getTriangles().size())
            return null;
        return grid.getTriangles().get(index);
    }

    public ITINPoint getVertex(int vertex, ITINGrid grid)
    {
        return grid.getTinPoints().get(vertexIndexes[vertex]);
    }

    public LatLonBox getTriangleLLExtents(ITINGrid grid, LatLonBox extentsInOut)
    {
        // The given box is filled and returned, so callers can reuse one box across many
        // triangles.
        LatLonBox box = extentsInOut == null ? new LatLonBox() : extentsInOut;
        // The limits start at the infinities, so the first vertex sets them.
        double minLon = Double.POSITIVE_INFINITY, minLat = Double.POSITIVE_INFINITY;
        double maxLon = Double.NEGATIVE_INFINITY, maxLat = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < 3; i++)
        {
            ITINPoint p = getVertex(i, grid);
            minLon = Math.min(minLon, p.getLon());
            minLat = Math.min(minLat, p.getLat());
            maxLon = Math.max(maxLon, p.getLon());
            maxLat = Math.max(maxLat, p.getLat());
        }
        box.min().setLonLat(minLon, minLat);
        box.max().setLonLat(maxLon, maxLat);
        return box;
    }

    public BoundingBox getTriangleXYExtents(ITINGrid grid, BoundingBox extentsInOut, ICoordinateConversion conv)
    {
        BoundingBox box = extentsInOut == null ? new BoundingBox() : extentsInOut;
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        IXYPoint xy = null;
        for (int i = 0; i < 3; i++)
        {
            ITINPoint p = getVertex(i, grid);
            // The previous result is handed back to LLToXY on each pass.
            xy = conv.LLToXY(p.getLon(), p.getLat(), xy);
            minX = Math.min(minX, xy.getX());
            minY = Math.min(minY, xy.getY());
            maxX = Math.max(maxX, xy.getX());
            maxY = Math.max(maxY, xy.getY());
        }
        box.min().setXY(minX, minY);
        box.max().setXY(maxX, maxY);
        return box;
    }

    public DoubleRange getTriangleZExtents(ITINGrid grid)
    {
        // The range starts at +infinity to -infinity, so the vertex z values alone set its bounds.
        DoubleRange range = new DoubleRange(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (int i = 0; i < 3; i++)
            range.include(getVertex(i, grid).getZ());
        return range;
    }

    /**
     * The index in the grid's point list of the vertex nearest the given point, with distances
     * measured on the plane of the conversion.
     */
    public int getClosestTriangleVertexIndex(ILatLonPoint point, ITINGrid grid, ICoordinateConversion conv)
    {
        IXYPoint p = point.getXY(conv);
        int closest = getVertexIndex(0);
        // Only a strictly smaller distance replaces the best, so a tie keeps the earlier vertex.
        // If every distance is NaN, vertex 0 is returned.
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++)
        {
            IXYPoint v = getVertex(i, grid).getXY(conv);
            double dx = v.getX() - p.getX();
            double dy = v.getY() - p.getY();
            // Squared distance is enough for the comparison and saves a square root.
            double d = dx * dx + dy * dy;
            if (d < best)
            {
                best = d;
                closest = getVertexIndex(i);
            }
        }
        return closest;
    }

    public double calculateZValue(ITINGrid grid, IXYPoint xy, ICoordinateConversion conv)
    {
        return calculateZValue(grid.getTinPoints(), xy, conv);
    }

    /**
     * The z of the plane through the three vertices (projected with conv) at xy; NaN when the
     * projected triangle has no area.
     */
    public double calculateZValue(List<? extends ITINPoint> tinPoints, IXYPoint xy, ICoordinateConversion conv)
    {
        double[] x = new double[3];
        double[] y = new double[3];
        double[] z = new double[3];
        IXYPoint tmp = null;
        for (int i = 0; i < 3; i++)
        {
            ITINPoint p = tinPoints.get(vertexIndexes[i]);
            tmp = conv.LLToXY(p.getLon(), p.getLat(), tmp);
            x[i] = tmp.getX();
            y[i] = tmp.getY();
            z[i] = p.getZ();
        }
        // Twice the signed area of the projected triangle; it is zero when the vertices are
        // collinear.
        double det = (y[1] - y[2]) * (x[0] - x[2]) + (x[2] - x[1]) * (y[0] - y[2]);
        if (det == 0)
            return Double.NaN;
        // l0 to l2 are barycentric weights. A point outside the triangle gets a negative weight,
        // so the plane is extrapolated, not clamped.
        double l0 = ((y[1] - y[2]) * (xy.getX() - x[2]) + (x[2] - x[1]) * (xy.getY() - y[2])) / det;
        double l1 = ((y[2] - y[0]) * (xy.getX() - x[2]) + (x[0] - x[2]) * (xy.getY() - y[2])) / det;
        double l2 = 1.0 - l0 - l1;
        // Example: vertices (0,0), (1,0), (0,1) with z 0, 2, 4 give det 1 and, at (0.5,0.5),
        // weights 0, 0.5, 0.5, so z is 3.
        return l0 * z[0] + l1 * z[1] + l2 * z[2];
    }

    /**
     * Area, centroid and average z of the projected triangle; the weighted z is NaN when any
     * vertex z is undefined and useZ is set.
     */
    public WeightedArea getWeightedGeometryData(ITINGrid grid, WeightedArea weightedArea, boolean useZ,
            ICoordinateConversion conv)
    {
        WeightedArea wa = weightedArea == null ? new WeightedArea() : weightedArea;
        TriangleGeometry g = getTriangleGeometry(grid, conv, null, null);
        wa.setArea(g.getArea());
        wa.setCentroid(g.getCentroidX(), g.getCentroidY());
        // With useZ off the weighted z is 1.0, so sums weighted by it reduce to plain area.
        wa.setWeightedZ(useZ ? g.getAvgZ() : 1.0);
        return wa;
    }

    /**
     * The triangle's projected geometry, kept in the cache (when given) for later calls.
     */
    public TriangleGeometry getTriangleGeometry(ITINGrid grid, ICoordinateConversion conv,
            TriangleGeometry geometryInOut, Map<Triangle, TriangleGeometry> cache)
    {
        // The cache is keyed on this object's identity and holds no grid or conversion. A map must
        // therefore serve only one grid and one conversion.
        if (cache != null)
        {
            TriangleGeometry cached = cache.get(this);
            if (cached != null)
                return cached;
        }
        // With a cache a new object is always made, so a cached entry is never overwritten when
        // the caller later reuses geometryInOut.
        TriangleGeometry g = (geometryInOut == null || cache != null) ? new TriangleGeometry() : geometryInOut;
        double[] x = new double[3];
        double[] y = new double[3];
        double zSum = 0;
        IXYPoint tmp = null;
        for (int i = 0; i < 3; i++)
        {
            ITINPoint p = getVertex(i, grid);
            tmp = conv.LLToXY(p.getLon(), p.getLat(), tmp);
            x[i] = tmp.getX();
            y[i] = tmp.getY();
            zSum += p.getZ();
        }
        // Absolute value makes the area independent of vertex order. Example: (0,0), (4,0), (0,3)
        // give 12 / 2 = 6, centroid (4/3, 1).
        double area = Math.abs((x[1] - x[0]) * (y[2] - y[0]) - (x[2] - x[0]) * (y[1] - y[0])) / 2.0;
        g.set(area, (x[0] + x[1] + x[2]) / 3.0, (y[0] + y[1] + y[2]) / 3.0, zSum / 3.0);
        if (cache != null)
            cache.put(this, g);
        return g;
    }

    @Override
    public String toString()
    {
        return "Triangle[" + vertexIndexes[0] + "," + vertexIndexes[1] + "," + vertexIndexes[2] + "]";
    }

    /**
     * Triangle side, with the index that side stands for; SideUndefined is -1.
     */
    public  enum TRIANGLESIDE
        {
            /**
             * Undefined side constant
             */
            SideUndefined(-1),
            /**
             * Side index for side between points A and B.
             */
            SideAB(0),
            /**
             * Side index for side between points B and C.
             */
            SideBC(1),
            /**
             * Side index for side between points C and A.
             */
            SideCA(2);

            private final int _sideIndex;

            private TRIANGLESIDE(int sideIndex)
            {
                _sideIndex = sideIndex;
            }

            /**
             * Get side index constant value.
             * @return int index.
             */
            public int get()
            {
                return _sideIndex;
            }

            /**
             * Inverse of get(): maps 0 to 2 onto sides, and any other value onto SideUndefined rather
             * than throwing.
             */
            public static TRIANGLESIDE get(int side)
            {
                // The inverse of get(): 0 to 2 map to sides, and any other value maps to
                // SideUndefined instead of throwing.
                switch(side)
                {
                    case (0) : return TRIANGLESIDE.SideAB;
                    case (1) : return TRIANGLESIDE.SideBC;
                    case (2) : return TRIANGLESIDE.SideCA;
                    default: return TRIANGLESIDE.SideUndefined;
                }
            }

        }

    /**
     * Triangle vertex, with the index 0 to 2 or -1 when undefined.
     */
    public  enum TRIANGLEVERTEX
        {
            /**
             * Undefined point constant. Value = -1
             */
            PointUndefined(-1),
            /**
             * Index for point A. Value = 0.
             */
            PointA(0),
            /**
             * Index for point B. Value = 1.
             */
            PointB(1),
            /**
             * Index for point C. Value = 2.
             */
            PointC(2);

            private final int _pointIndex;

            private TRIANGLEVERTEX(int pointIndex)
            {
                _pointIndex = pointIndex;
            }

            /**
             * Package-private, unlike the side enum's public get().
             */
            int getIndex()
            {
                return _pointIndex;
            }

            /**
             * Get the point value with the corresponding index.
             * Will return PointA for 0, PointB for 1 etc.. 
             * Will return PointUndefined for all others.
             * @param point int index.
             * @return The corresponding point. PointA for 0, PointB for 1 etc. PointUndefined for all others.
             */
            public static TRIANGLEVERTEX get(int point)
            {
                switch(point)
                {
                    case (0) : return TRIANGLEVERTEX.PointA;
                    case (1) : return TRIANGLEVERTEX.PointB;
                    case (2) : return TRIANGLEVERTEX.PointC;
                    default : return TRIANGLEVERTEX.PointUndefined;
                }
            }

        }
}
