package hec.metvue.stormprovider.hmr52;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;

/**
 * One node of a refining storm search: it hands out the storms still to compute around its center
 * point, takes their results, and derives the next, finer node from the best of them. Nodes order by
 * storm volume.
 */
public interface IBinarySearchPattern extends Comparable<IBinarySearchPattern> {

	/**
	 * Returns the next storm to compute around this node, or null when all have been handed out.
	 */
	IBinarySearchPattern getNextComputationPoint();

	/**
	 * Returns the finer node centred on the best storm computed around this one.
	 */
	IBinarySearchPattern getDerivedCenterpoint();

	/** Stores the computed results of this storm. */
	void setAngleAzimuthVolumeStormSize(double angleAzimuth, double volume, double stormSize);

	/** Index of the initial maximum this node refines. */
	int getOriginalMaximaIdx();

	/** Sets the index of the initial maximum and returns the previous one. */
	int setOriginalMaximaIdx(int maximaIdx);

	/**
	 * These three return the values last stored by setAngleAzimuthVolumeStormSize. The volume is
	 * also what nodes are ordered by.
	 */
	double getAngleAzimuth();

	double getVolume();

	double getStormSize();

	/**
	 * The point the storms of this node are computed around.
	 */
	IXYPoint getCenterPoint();

	/** Describes the node, with its center given in the coordinates of the conversion. */
	String toString(ICoordinateConversion coordinateSystem);
}
