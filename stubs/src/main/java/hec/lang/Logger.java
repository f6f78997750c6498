package hec.lang;

/**
 * Stand-in for the maker's debug switch: debugging of a topic is on when the system property
 * "debug.&lt;topic&gt;" is true. Written from this project's callers.
 */
public class Logger
{
	public static boolean canDebug(String topic)
	{
		return Boolean.getBoolean("debug." + topic);
	}
}
