package hec.metvue.util.geometry;

import hec.metvue.util.interfaces.IXYPoint;

public class InertiaProperties
{

	private double ix;
	private double iy;
	private double ixy;
	private double minAxisAngleCC;
	private IXYPoint centerPoint;
	
	public InertiaProperties(double ix, double iy, double ixy, double minAxisAngleCC, IXYPoint centerPoint)
	{
		this.ix = ix;
		this.iy = iy;
		this.ixy = ixy;
		this.minAxisAngleCC = minAxisAngleCC;
		// Takes its own copy of the center point, so later changes to the argument do not move it;
		// a null argument throws NullPointerException. The setter, unlike this, keeps the given
		// reference.
		this.centerPoint = new hec.metvue.util.primitives.XYPoint(centerPoint.getX(), centerPoint.getY());
	}

	/**
	 * @return the ix
	 */
	public double getIx() {
		return ix;
	}

	/**
	 * @param ix the ix to set
	 */
	public void setIx(double ix) {
		this.ix = ix;
	}

	/**
	 * @return the iy
	 */
	public double getIy() {
		return iy;
	}

	/**
	 * @param iy the iy to set
	 */
	public void setIy(double iy) {
		this.iy = iy;
	}

	/**
	 * @return the ixy
	 */
	public double getIxy() {
		return ixy;
	}

	/**
	 * @param ixy the ixy to set
	 */
	public void setIxy(double ixy) {
		this.ixy = ixy;
	}

	/**
	 * @return the minAxisAngleCC
	 */
	public double getMinAxisAngleCC() {
		return minAxisAngleCC;
	}

	/**
	 * @param minAxisAngleCC the minAxisAngleCC to set
	 */
	public void setMinAxisAngleCC(double minAxisAngleCC) {
		this.minAxisAngleCC = minAxisAngleCC;
	}

	/**
	 * @return the centerPoint
	 */
	public IXYPoint getCenterPoint() {
		return centerPoint;
	}

	/**
	 * @param centerPoint the centerPoint to set
	 */
	public void setCenterPoint(IXYPoint centerPoint) {
		this.centerPoint = centerPoint;
	}
	
	
	
}
