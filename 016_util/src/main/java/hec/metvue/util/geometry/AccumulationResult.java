/*
 * Holds the outcome of a polygon accumulation. Area and centroid live in a wrapped WeightedArea,
 * and the getters and setters read and write straight through to it. An average Z value and two
 * polygon flags sit beside them. reset() puts every field back to its empty state and is run by
 * the no-argument constructor, while the copy constructor builds its own WeightedArea from the
 * source's.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.util.WeightedArea;

public class AccumulationResult
{
   private final WeightedArea accumulator;
	public double getArea() {
		return accumulator.getArea();
	}
	public void setArea(double _area) {
		accumulator.setArea(_area);
	}
	public double getCentroidX() {
		return accumulator.getCentroid().getX();
	}
	public void setCentroidX(double _centroid_x) {
		accumulator.getCentroid().setX(_centroid_x);
	}
	public double getCentroidY() {
		return accumulator.getCentroid().getY();
	}
	public void setCentroidY(double _centroid_y) {
		accumulator.getCentroid().setY(_centroid_y);
	}
	private double avgZ;
	public double getAvgZ() {
		return avgZ;
	}
	public void setAvgZ(double avgZ) {
		this.avgZ = avgZ;
	}
	/**
	 * Tri-state: null after reset means no detection result has been recorded, which is distinct
	 * from an explicit false.
	 */
	private Boolean complexPolygonDetected;	
	private boolean multiSegmentPolygon;
	
    public AccumulationResult()
    {
        this.accumulator = new WeightedArea();
        reset();
    }
    
    public AccumulationResult(AccumulationResult toCopy)
    {
    	this.accumulator = new WeightedArea(toCopy.accumulator);
        this.avgZ = toCopy.avgZ;
        this.complexPolygonDetected = toCopy.complexPolygonDetected;
        this.multiSegmentPolygon = toCopy.multiSegmentPolygon;
    }

    public final void reset()
    {
    	accumulator.reset();
    	accumulator.setArea(0.0);
    	accumulator.getCentroid().setX(0.0);
    	accumulator.getCentroid().setY(0.0);
        // NaN rather than 0 marks that no Z average has been set.
        this.avgZ = Double.NaN;
        this.complexPolygonDetected = null;
        this.multiSegmentPolygon = false;
    }
    
	public void setComplexPolygonDetected(Boolean complexPolygonDetected) {
		this.complexPolygonDetected = complexPolygonDetected;
	}

	public Boolean getComplexPolygonDetected() {
		return complexPolygonDetected;
	}
	public boolean isMultiSegmentPolygon() {
		return multiSegmentPolygon;
	}
	public void setMultiSegmentPolygon(boolean multiSegmentPolygon) {
		this.multiSegmentPolygon = multiSegmentPolygon;
	}


    
}
