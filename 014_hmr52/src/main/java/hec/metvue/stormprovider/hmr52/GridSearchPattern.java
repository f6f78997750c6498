package hec.metvue.stormprovider.hmr52;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a shrinking grid search: tests up to eight neighbors at xDist and yDist, then halves
 * the step around the best.
 */
public class GridSearchPattern implements IBinarySearchPattern{


	
	final private IXYPoint centerPoint;
	private int originalMaximaIdx;
	final private double xDist;
	final private double yDist;
	/**
	 * NaN marks a point whose results are not computed yet.
	 */
	private double angleAzimuth = Double.NaN;		
	private double volume = Double.NaN;
	private double stormSize = Double.NaN;
	
	private final BoundingBox grid;
	private List<GridSearchPattern> children = null;
	private List<GridSearchPattern> pendingChildren = null;
	
	/**
	 * This constructor is for a computation point that hasn't been tested yet
	 * @param grid
	 * @param originalMaximaIdx
	 * @param centerPoint
	 * @param xDist
	 * @param yDist
	 */
	public GridSearchPattern(BoundingBox grid, int originalMaximaIdx, IXYPoint centerPoint, double xDist, double yDist) {
		this.centerPoint = centerPoint;
		this.originalMaximaIdx = originalMaximaIdx;
		this.xDist = xDist;
		this.yDist = yDist;     
		this.grid = grid;
	}
	
	/**
	 * This constructor is for a computation point whose results are already known
	 * @param grid
	 * @param originalMaximaIdx
	 * @param centerPoint
	 * @param xDist
	 * @param yDist
	 * @param angleAzimuth
	 * @param volume
	 * @param stormSize
	 */
	public GridSearchPattern(BoundingBox grid, int originalMaximaIdx, IXYPoint centerPoint, double xDist, double yDist, double angleAzimuth, double volume, double stormSize) {
		this.centerPoint = centerPoint;
		this.originalMaximaIdx = originalMaximaIdx;
		this.xDist = xDist;
		this.yDist = yDist;  
		this.angleAzimuth = angleAzimuth;
		this.volume = volume;
		this.stormSize = stormSize;
		this.grid = grid;
	}

	/**
	 * Builds the up-to-eight neighbors, dropping any whose center would fall outside the envelope;
	 * edges and corners get fewer, such as three at a corner.
	 */
	private synchronized void generateChildren(){
		children = new ArrayList<>();
		if (centerPoint.getX() - xDist >= grid.min().getX()) {
			XYPoint newCenterPoint =  new XYPoint(centerPoint.getX() - xDist, centerPoint.getY());
			children.add(new GridSearchPattern(grid, originalMaximaIdx, newCenterPoint, xDist, yDist));
			
			if (centerPoint.getY() - yDist >= grid.min().getY()) {
				XYPoint newCenterPoint2 =  new XYPoint(centerPoint.getX() - xDist, centerPoint.getY() - yDist);
					children.add(new GridSearchPattern(grid, originalMaximaIdx, newCenterPoint2, xDist, yDist));
			}
			
			if (centerPoint.getY() + yDist <= grid.max().getY()) {
				XYPoint newCenterPoint2 =  new XYPoint(centerPoint.getX() - xDist, centerPoint.getY() + yDist);
				children.add(new GridSearchPattern(grid, originalMaximaIdx, newCenterPoint2, xDist, yDist));
			}
		}
		
		if (centerPoint.getX() + xDist <= grid.max().getX()) {
			XYPoint newCenterPoint =  new XYPoint(centerPoint.getX() + xDist, centerPoint.getY());
			children.add(new GridSearchPattern(grid, originalMaximaIdx, newCenterPoint, xDist, yDist));
			
			if (centerPoint.getY() - yDist >= grid.min().getY()) {
				XYPoint newCenterPoint2 =  new XYPoint(centerPoint.getX() + xDist, centerPoint.getY() - yDist);
					children.add(new GridSearchPattern(grid, originalMaximaIdx, newCenterPoint2, xDist, yDist));
			}
			
			if (centerPoint.getY() + yDist <= grid.max().getY()) {
				XYPoint newCenterPoint2 =  new XYPoint(centerPoint.getX() + xDist, centerPoint.getY() + yDist);
				children.add(new GridSearchPattern(grid, originalMaximaIdx, newCenterPoint2, xDist, yDist));
			}
		}
		if (centerPoint.getY() - yDist >= grid.min().getY()) {
			XYPoint newCenterPoint =  new XYPoint(centerPoint.getX(), centerPoint.getY() - yDist);
			children.add(new GridSearchPattern(grid, originalMaximaIdx, newCenterPoint, xDist, yDist));
		
		}
		
		if (centerPoint.getY() + yDist <= grid.max().getY()) {	
			XYPoint newCenterPoint =  new XYPoint(centerPoint.getX(), centerPoint.getY() + yDist);
			children.add(new GridSearchPattern(grid, originalMaximaIdx, newCenterPoint, xDist, yDist));
		}
	}

	/**
	 * Expects the children's results to be set; NaN volumes never win because NaN comparisons are
	 * false.
	 */
	@Override
	public GridSearchPattern getDerivedCenterpoint() {
		// get the storm with maximum volume
		// figure out where the point with the largest volume is in relationship to the original computation point.
		GridSearchPattern bestCandidate = this;
		// Ties keep the earlier candidate, so this point wins unless a child is strictly larger.
		for (GridSearchPattern gridSearchPattern : children) {
			if (gridSearchPattern.volume > bestCandidate.volume) {
				bestCandidate = gridSearchPattern;
			}
		}
		// The next level is centered on the winner with half the step, for example 1000 by 500
		// becomes 500 by 250.
		return new GridSearchPattern(
				bestCandidate.grid, 
				bestCandidate.originalMaximaIdx,
				bestCandidate.centerPoint, 
				bestCandidate.xDist / 2.0,
				bestCandidate.yDist / 2.0,
				bestCandidate.angleAzimuth,
				bestCandidate.volume,
				bestCandidate.stormSize);
	}

	@Override
	/**
	 * This method is synchronized because children could be modified by multiple threads.  by synchronizing it, we know
	 * for sure that we will get unique storms as children;
	 */
	public synchronized GridSearchPattern getNextComputationPoint() {
		// Children are made once; each call then hands out a distinct one from the end of the
		// list.
		if (children == null) {
			generateChildren();
			pendingChildren = new ArrayList<>(children);
		}
		if (!pendingChildren.isEmpty()) {
			return pendingChildren.remove(pendingChildren.size() - 1);
		}
		return null;  // When it returns null, it means this particular box is done and can never have subchildren
	}

	@Override
	public int getOriginalMaximaIdx() {
		return originalMaximaIdx;
	}
	
	/**
	 * Changes the original storm's idx and returns the previous one.
	 */
	@Override
	public int setOriginalMaximaIdx(int maximaIdx) {
		int oldOriginalMaximaIdx = this.originalMaximaIdx;
		this.originalMaximaIdx = maximaIdx;
		return oldOriginalMaximaIdx;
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

	public double getXDist() {
		return xDist;
	}

	public double getYDist() {
		return yDist;
	}
	

	/**
	 * Orders by volume only, so points with equal volume compare as equal.
	 */
	@Override
	public int compareTo(IBinarySearchPattern o) {
		return Double.compare(getVolume(), o.getVolume());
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
}
