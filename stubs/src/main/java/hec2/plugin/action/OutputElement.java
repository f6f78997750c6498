/*
 * Stand-in for the forecast host's plug-in API (hec2.plugin.action), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.plugin.action;

/**
 * An output report of a plug-in; the command names what to show (for this plug-in, a log file).
 */
public interface OutputElement
{
	String getName();

	String getPluginName();

	String getCommand();
}
