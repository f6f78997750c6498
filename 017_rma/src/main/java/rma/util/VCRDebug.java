package rma.util;

/**
 * Switch for the playback classes' trace output (system property rma.vcr.debug).
 */
public final class VCRDebug
{
	/**
	 * Read once at class load from -Drma.vcr.debug=true. It can also be assigned at run time.
	 */
	public static boolean debug = Boolean.getBoolean("rma.vcr.debug");

	private VCRDebug()
	{
	}
}
