/*
 * Stores an area, a weighted z value and a centroid point. The no-argument constructor and reset
 * mark all three as unset with NaN.
 */
package hec.metvue.util.util;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.XYPoint;

public class WeightedArea {
    
    private double area;
    private double weightedZ;
    private IXYPoint centroid;
    
    public WeightedArea() {
        reset();
    }
    
    public WeightedArea(double x, double y, double z, double area) {
        centroid = new XYPoint(x, y);
        weightedZ = z;
        this.area = area;
    }
    
    /**
     * Builds a new XYPoint so that the copy does not share its centroid with the source.
     */
    public WeightedArea(WeightedArea clone) {
        this.area = clone.area;
        this.weightedZ = clone.weightedZ;
        this.centroid = new XYPoint(clone.getCentroid().getX(), clone.centroid.getY());
    }
    
    /**
     * Declared final because the constructor calls it, so a subclass cannot change what
     * construction runs.
     */
    public final void reset() {
        centroid = new XYPoint(Double.NaN, Double.NaN);
        weightedZ = Double.NaN;
        area = Double.NaN;
    }
    
    public double getArea() {
        return area;
    }
    
    public void setArea(double area) {
        this.area = area;
    }
    
    public double getWeightedZ() {
        return weightedZ;
    }
    
    public void setWeightedZ(double weightedZ) {
        this.weightedZ = weightedZ;
    }
    
    /**
     * Returns the held point itself, so changes made through it alter this object.
     */
    public IXYPoint getCentroid() {
        return centroid;
    }
    
    /**
     * Updates the existing centroid in place instead of replacing it.
     */
    public void setCentroid(double x, double y) {
        centroid.setX(x);
        centroid.setY(y);
    }
    
}
