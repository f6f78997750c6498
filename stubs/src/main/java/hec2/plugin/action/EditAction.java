/*
 * Stand-in for the forecast host's plug-in API (hec2.plugin.action), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.plugin.action;

import hec2.plugin.model.ModelAlternative;

/**
 * An action a plug-in offers for one of its model alternatives.
 */
public interface EditAction
{
	String getPluginName();

	String getEditKey();

	ModelAlternative getModelAlternative();
}
