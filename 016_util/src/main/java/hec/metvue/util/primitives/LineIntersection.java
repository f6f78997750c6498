package hec.metvue.util.primitives;

import hec.metvue.util.interfaces.IXYPoint;

/**
 * Intersection of two infinite lines, each given by two points.
 */
public final class LineIntersection
{
    private LineIntersection()
    {
    }

    /**
     * Writes into out the point where the line through p1 and p2 crosses the line through p3 and
     * p4. Parallel or degenerate lines have no such point and out gets NaN for x and y.
     */
    public static void getIntersectionPoint(IXYPoint p1, IXYPoint p2, IXYPoint p3, IXYPoint p4, IXYPoint out)
    {
        // The lines run past the given points, so the crossing may lie outside both segments.
        double d1x = p2.getX() - p1.getX();
        double d1y = p2.getY() - p1.getY();
        double d2x = p4.getX() - p3.getX();
        double d2y = p4.getY() - p3.getY();
        double denom = d1x * d2y - d1y * d2x;
        // Only an exact zero is caught, so nearly parallel lines give very distant points.
        if (denom == 0)
        {
            out.setXY(Double.NaN, Double.NaN);
            return;
        }
        // Parameter along p1->p2 at which the lines meet
        double t = ((p3.getX() - p1.getX()) * d2y - (p3.getY() - p1.getY()) * d2x) / denom;
        // Example: p1 (0,0), p2 (2,2), p3 (0,2), p4 (2,0) give denom -8, t 0.5 and the point
        // (1,1).
        out.setXY(p1.getX() + t * d1x, p1.getY() + t * d1y);
    }
}
