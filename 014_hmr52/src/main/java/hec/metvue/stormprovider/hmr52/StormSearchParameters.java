package hec.metvue.stormprovider.hmr52;

import hec.metvue.util.primitives.Envelope;

/**
 * Plain mutable holder for one search step; fields are public and have no checks.
 */
public class StormSearchParameters {
	
	public Envelope grid;
	public int maximaIdx;
	public int stepCount;
	public double xStep;
	public double yStep;
	public double angleAzimuth;
	public double volume;
	public double stormSize;
	public int status;

}
