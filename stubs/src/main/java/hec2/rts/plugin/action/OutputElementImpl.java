/*
 * Stand-in for the forecast host's plug-in API (hec2.rts.plugin.action), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.rts.plugin.action;

import hec2.plugin.action.OutputElement;

/**
 * An output report the host lists for a plug-in.
 */
public class OutputElementImpl implements OutputElement
{
	private final String _name;
	private final String _pluginName;
	private final String _command;

	public OutputElementImpl(String name, String pluginName, String command)
	{
		_name = name;
		_pluginName = pluginName;
		_command = command;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public String getPluginName()
	{
		return _pluginName;
	}

	@Override
	public String getCommand()
	{
		return _command;
	}
}
