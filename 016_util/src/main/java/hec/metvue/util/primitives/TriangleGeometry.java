/*
 * Holds a triangle's area, centroid and average z; set replaces all four together, and each getter
 * returns the last value set, or zero before any call.
 */
package hec.metvue.util.primitives;

/**
 * Projected area, centroid and average vertex z of a triangle.
 */
public class TriangleGeometry
{
    private double area;
    private double centroidX;
    private double centroidY;
    private double avgZ;

    /**
     * Stores the values as given, with no check of sign or range.
     */
    public void set(double area, double centroidX, double centroidY, double avgZ)
    {
        this.area = area;
        this.centroidX = centroidX;
        this.centroidY = centroidY;
        this.avgZ = avgZ;
    }

    public double getArea()
    {
        return area;
    }

    public double getCentroidX()
    {
        return centroidX;
    }

    public double getCentroidY()
    {
        return centroidY;
    }

    public double getAvgZ()
    {
        return avgZ;
    }
}
