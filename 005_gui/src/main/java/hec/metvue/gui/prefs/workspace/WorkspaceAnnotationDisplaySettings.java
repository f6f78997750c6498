/*
 * Keeps one workspace's annotation autosave flag in an "annotationdisplaysettings" child of the
 * given node. One constructor loads the flag from the node; the other copies it from another
 * settings object and marks it dirty, so the first save writes it. saveSettings writes only while
 * dirty, and changing the flag notifies the workspace's listeners.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IAnnotationDisplaySettings;

import java.util.prefs.Preferences;

public class WorkspaceAnnotationDisplaySettings implements IAnnotationDisplaySettings
{
	private final WorkspaceLayerControl workspace;
	private static final String NODE_NAME = "annotationdisplaysettings";
	private final Preferences node;
	
	private static final String AUTOSAVE_KEY = "autosaveenabled";
	
	private boolean autosaveEnabled;
	private boolean dirty;
	
	WorkspaceAnnotationDisplaySettings(WorkspaceLayerControl workspace, Preferences node)
	{
		this.workspace = workspace;
		this.node = node.node(NODE_NAME);
		loadSettings();
	}
	
	WorkspaceAnnotationDisplaySettings(WorkspaceLayerControl workspace, Preferences node, IAnnotationDisplaySettings settingsToClone)
	{
		this.workspace = workspace;
		// The node is not read here, so the cloned value is what gets stored on the next save.
		this.node = node.node(NODE_NAME);		
		this.autosaveEnabled = settingsToClone.isAutosaveEnabled();
		dirty = true;
	}
	
	private void loadSettings()
	{
		// The default is the field's current value, which is false on first construction.
		autosaveEnabled = node.getBoolean(AUTOSAVE_KEY, autosaveEnabled);
		dirty = false;
	}
	
	public void saveSettings()
	{
		if(dirty)
		{
			node.putBoolean(AUTOSAVE_KEY, autosaveEnabled);
			dirty = false;
		}
	}

	@Override
	public Boolean isAutosaveEnabled()
	{
		return autosaveEnabled;
	}
	
	public void setAutosaveEnabled(Boolean value)
	{
		if(autosaveEnabled != value)
		{
			setDirty(true);
			autosaveEnabled = value;
			// Fired with null old and new values, so listeners must call isAutosaveEnabled to
			// learn the new state.
			workspace.getChangeSupport().firePropertyChange("DrawAnnotationsChanged", null, null);
		}
	}
	
	private void setDirty(boolean value)
	{
		dirty = value;
	}
}
