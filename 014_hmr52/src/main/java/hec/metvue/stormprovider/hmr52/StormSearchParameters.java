package hec.metvue.stormprovider.hmr52;

import hec.metvue.util.primitives.BoundingBox;

/**
 * Mutable record of one storm search step: bounding grid, maxima index, step count and sizes,
 * azimuth, volume, storm size and status.
 */
public class StormSearchParameters {
	
	public BoundingBox grid;
	public int maximaIdx;
	public int stepCount;
	public double xStep;
	public double yStep;
	public double angleAzimuth;
	public double volume;
	public double stormSize;
	public int status;

}
