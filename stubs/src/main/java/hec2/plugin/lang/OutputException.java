/*
 * Stand-in for the forecast host's plug-in API (hec2.plugin.lang), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.plugin.lang;

/**
 * Thrown when an output report cannot be shown.
 */
public class OutputException extends Exception
{
	private static final long serialVersionUID = 1L;

	public OutputException(String message)
	{
		super(message);
	}
}
