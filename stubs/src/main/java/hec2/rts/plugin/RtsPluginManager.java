/*
 * Stand-in for the forecast host's plug-in API (hec2.rts.plugin), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.rts.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the plug-ins that registered with the host.
 */
public class RtsPluginManager
{
	private static final List<RtsPlugin> PLUGINS = new ArrayList<>();

	public static synchronized void register(RtsPlugin plugin)
	{
		if (!PLUGINS.contains(plugin))
		{
			PLUGINS.add(plugin);
		}
	}

	public static synchronized List<RtsPlugin> getPlugins()
	{
		return new ArrayList<>(PLUGINS);
	}
}
