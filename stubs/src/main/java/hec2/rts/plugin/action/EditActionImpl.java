/*
 * Stand-in for the forecast host's plug-in API (hec2.rts.plugin.action), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.rts.plugin.action;

import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A button the host shows for a plug-in; pressing it hands the edit key back to the plug-in.
 */
public class EditActionImpl extends AbstractAction implements EditAction
{
	private static final long serialVersionUID = 1L;

	private final String _pluginName;
	private final String _editKey;
	private ModelAlternative _modelAlt;

	public EditActionImpl(String title, String pluginName, String editKey, Icon icon)
	{
		super(title, icon);
		_pluginName = pluginName;
		_editKey = editKey;
	}

	public void setModelAlternative(ModelAlternative modelAlt)
	{
		_modelAlt = modelAlt;
	}

	@Override
	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	@Override
	public String getPluginName()
	{
		return _pluginName;
	}

	@Override
	public String getEditKey()
	{
		return _editKey;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		hec2.rts.plugin.RtsPlugin plugin = null;
		for (hec2.rts.plugin.RtsPlugin p : hec2.rts.plugin.RtsPluginManager.getPlugins())
		{
			if (p.getName().equals(_pluginName))
			{
				plugin = p;
			}
		}
		if (plugin != null)
		{
			plugin.editAction(_editKey, _modelAlt);
		}
	}
}
