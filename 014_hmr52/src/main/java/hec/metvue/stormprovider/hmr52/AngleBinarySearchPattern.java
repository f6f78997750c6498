/*
 * Searches storm azimuth around a fixed center point by halving the angle step each round. Each
 * node lazily makes two children at its azimuth minus and plus angleDelta and hands each out once
 * through getNextComputationPoint. Callers store each child's results with
 * setAngleAzimuthVolumeStormSize. getDerivedCenterpoint then returns a new, finished node at
 * whichever of the three nodes has the largest volume, carrying half the step. For example,
 * azimuth 90 with step 10 tests 80 and 100; if 100 wins, the next round tests 95 and 105.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;

public class AngleBinarySearchPattern implements IBinarySearchPattern{
	
	
	final private IXYPoint centerPoint;
	final private int originalMaximaIdx;
	final private double angleDelta;
	private double angleAzimuth = Double.NaN;		
	private double volume = Double.NaN;
	private double stormSize = Double.NaN;
	/**
	 * True once a node has been handed out for computation or was built with known results;
	 * getNextComputationPoint only returns children whose flag is still false.
	 */
	private boolean visited = false;
	
	/**
	 * Both children are created together on the first getNextComputationPoint call, so they are
	 * either both null or both set.
	 */
	private AngleBinarySearchPattern minusChild = null;
	private AngleBinarySearchPattern plusChild = null;
	
	/**
	 * This constructor is for a computation point that hasn't been tested yet
	 * @param originalMaximaIdx
	 * @param centerPoint
	 * @param angleDelta
	 * @param angleAzimuth
	 */
	public AngleBinarySearchPattern(int originalMaximaIdx, IXYPoint centerPoint, double angleDelta, double angleAzimuth) {
		this.centerPoint = centerPoint;
		this.originalMaximaIdx = originalMaximaIdx;
		this.angleDelta = angleDelta;     
		this.angleAzimuth = angleAzimuth;
	}
	
	
	/**
	 * Builds a node whose results are already known, so it starts out visited.
	 */
	public AngleBinarySearchPattern(int originalMaximaIdx, IXYPoint centerPoint, double angleDelta, double angleAzimuth, double volume, double stormSize) {
		this.centerPoint = centerPoint;
		this.originalMaximaIdx = originalMaximaIdx;
		this.angleDelta = angleDelta;  
		this.angleAzimuth = angleAzimuth;
		this.volume = volume;
		this.stormSize = stormSize;
		this.visited = true;
	}

	@Override
	public AngleBinarySearchPattern getDerivedCenterpoint() {
		// get the storm with maximum volume
		// figure out where the point with the largest volume is in relationship to the original computation point.
		AngleBinarySearchPattern bestCandidate = this;
		// Must run after getNextComputationPoint has created the children. Any comparison with NaN
		// is false, so a child whose volume was never set cannot win, and if this node's volume is
		// NaN neither child can replace it; on ties the earlier candidate stays.
		if (minusChild.volume > bestCandidate.volume) {
			bestCandidate = minusChild;
		}
		if (plusChild.volume > bestCandidate.volume) {
			bestCandidate = plusChild;
		}
		return new AngleBinarySearchPattern(
				bestCandidate.originalMaximaIdx,
				bestCandidate.centerPoint, 
				bestCandidate.angleDelta / 2.0,
				bestCandidate.angleAzimuth,
				bestCandidate.volume,
				bestCandidate.stormSize);
	}

	
	@Override
	public synchronized AngleBinarySearchPattern getNextComputationPoint() {
		// Synchronized so that concurrent callers each receive a distinct child: minus first, then
		// plus, then null.
		if (minusChild == null) {
			minusChild = new AngleBinarySearchPattern(originalMaximaIdx, centerPoint, angleDelta, angleAzimuth - angleDelta);
			plusChild = new AngleBinarySearchPattern(originalMaximaIdx, centerPoint, angleDelta, angleAzimuth + angleDelta);
		}
		if (!minusChild.visited) {
			minusChild.visited = true;
			return minusChild;
		}
		if (!plusChild.visited) {
			plusChild.visited = true;
			return plusChild;
		}
		return null;  // When it returns null, it means this particular box is done and can never have subchildren
	}

	/**
	 * This is how you set all the computed values
	 */
	@Override
	public void setAngleAzimuthVolumeStormSize(double angleAzimuth, double volume, double stormSize) {
		this.angleAzimuth = angleAzimuth;
		this.volume = volume;
		this.stormSize = stormSize;
	}
	

	@Override
	public int getOriginalMaximaIdx() {
		return originalMaximaIdx;
	}
	
	/**
	 * Not supported by this class; always throws.
	 */
	@Override
	public int setOriginalMaximaIdx(int maximaIdx) {
		throw new IllegalArgumentException("This class does not allow the maxima to be changed.");
	}

	public double getAngleDelta() {
		return angleDelta;
	}
	
	@Override
	public double getAngleAzimuth() {
		return angleAzimuth;
	}

	@Override
	public double getVolume() {
		return volume;
	}

	@Override
	public double getStormSize() {
		return stormSize;
	}

	@Override
	public IXYPoint getCenterPoint() {
		return centerPoint;
	}
	

	@Override
	public String toString(ICoordinateConversion coordinateSystem) {
		StringBuilder sb = new StringBuilder();
		ILatLonPoint latLon = centerPoint.getLatLon(coordinateSystem);
		sb.append("Storm centerpoint [");
		sb.append(latLon.getLon());
		sb.append(" : ");
		sb.append(latLon.getLat());
		sb.append("]   azimuth: ");
		sb.append(angleAzimuth);
		sb.append("   volume: ");
		sb.append(volume);
		sb.append("   storm size: ");
		sb.append(stormSize);
		return sb.toString();
	
	}
	
	
	@Override
	public int compareTo(IBinarySearchPattern o) {
		// Double.compare places NaN above every number, so nodes without results sort last in
		// ascending order.
		return Double.compare(getVolume(), o.getVolume());
	}
}
