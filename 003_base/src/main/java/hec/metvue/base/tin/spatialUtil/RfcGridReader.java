package hec.metvue.base.tin.spatialUtil;

/**
 * Names the formats of the river forecast centre grid files a grid options entry may read.
 */
public class RfcGridReader
{
	/**
	 * The private constructor keeps this class from being instantiated; it only holds FileFormat.
	 */
	private RfcGridReader()
	{
	}

	/**
	 * Code that maps these constants by ordinal() depends on this order, so add new constants at the
	 * end.
	 */
	public enum FileFormat {
	    Unknown,
	    XMRG,
	    NetCdf,
	    NexradGrib
	}
}
