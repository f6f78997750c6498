package hec.metvue.base.tin.spatialUtil;

/**
 * Options of extending a TIN beyond its hull; the work is done by {@link TinExtender}.
 */
public class ExtendTin
{
	/**
	 * Holds only the enum and is never instantiated.
	 */
	private ExtendTin()
	{
	}

	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
	 * end.
	 */
	public enum VertexDistanceMethod
	{
		useMin,
		useMax,
		UseAvg,
		useGiven
	}
}
