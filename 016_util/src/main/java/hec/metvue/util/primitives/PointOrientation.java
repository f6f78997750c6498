package hec.metvue.util.primitives;

import hec.metvue.util.interfaces.IXYPoint;

/**
 * Orientation of three points.
 */
public final class PointOrientation
{
    private PointOrientation()
    {
    }

    /**
     * 1 when a, b, c turn counter-clockwise, -1 when clockwise, 0 when they are collinear.
     */
    public static int ccWise(IXYPoint a, IXYPoint b, IXYPoint c)
    {
        // Twice the signed area of a, b, c. Example: (0,0), (1,0), (0,1) gives 1,
        // counter-clockwise.
        double cross = (b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX());
        if (cross > 0)
            return 1;
        // The sign is tested exactly, without a tolerance.
        if (cross < 0)
            return -1;
        return 0;
    }
}
