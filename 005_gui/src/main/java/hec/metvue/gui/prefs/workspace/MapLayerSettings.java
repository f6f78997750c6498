package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IMapLayerSettings;

import java.util.prefs.Preferences;

public class MapLayerSettings
		implements IMapLayerSettings
{

	private static final String MAP_LAYER_NODE_NAME = "maplayersettings";
	private static final String IGNORE_VISIBILITY_THRESHOLD_KEY = "ignorevisibilitythreshold";
	/**
	 * Package-visible, so code in this package can write the field directly without setting dirty
	 * or firing an event.
	 */
	boolean ignoreVisibilityThreshold = false;
	private final WorkspaceLayerControl layerControl;
	private final Preferences prefs;
	private boolean dirty = false;

	/**
	 * Constructor for a {@link MapLayerSettings} object built from any node.
	 * This node is provided as the parent from which the children directory will be derived
	 *
	 * @param wlc  the workspace's layer control
	 * @param parentPref the preferences node
	 */
	public MapLayerSettings( WorkspaceLayerControl wlc, Preferences parentPref )
	{
		prefs = parentPref.node( MAP_LAYER_NODE_NAME );
		layerControl = wlc;
		load(); //get whatever is in the prefs node (including defaults)
	}

	/**
	 * Constructor for a {@link MapLayerSettings} object built from another IMapLayerSettings object.
	 *
	 * @param wlc
	 * @param parentPref
	 * @param ms
	 */
	MapLayerSettings( WorkspaceLayerControl wlc, Preferences parentPref, IMapLayerSettings ms )
	{
		prefs = parentPref.node( MAP_LAYER_NODE_NAME );
		layerControl = wlc;
		//copy over properties from ms
		ignoreVisibilityThreshold = ms.isIgnoreVisibilityTreshold();
		// The copied value is written on the next save; this constructor does not read the node.
		dirty = true;
	}

	/**
	 * whether or not to ignore the map visibility threshold
	 * @return true if the visibility threshold is ignored
	 */
	@Override
	public boolean isIgnoreVisibilityTreshold()
	{
		return ignoreVisibilityThreshold;
	}

	/**
	 * whether or not to ignore the map visibility threshold.
	 * fires a change notification on the layer control
	 * @param ignoreVisibilityThreshold
	 */
	public void setIgnoreVisibilityThreshold( boolean ignoreVisibilityThreshold )
	{
		// Unlike the other setters, this marks dirty and fires the event even when the value has
		// not changed.
		this.ignoreVisibilityThreshold = ignoreVisibilityThreshold;
		dirty = true;
		layerControl.getChangeSupport().firePropertyChange(
				"DrawMapAttributeVisibilityThresholdFlagChanged", null, null );
	}

	private void load()
	{
		// The field's initial false is the default when the key is absent or not a boolean.
		ignoreVisibilityThreshold = prefs.getBoolean( IGNORE_VISIBILITY_THRESHOLD_KEY,
				ignoreVisibilityThreshold ); //default to the current value
		dirty = false;
	}

	void save()
	{
		if ( dirty )
		{
			prefs.putBoolean( IGNORE_VISIBILITY_THRESHOLD_KEY, ignoreVisibilityThreshold );
			dirty = false;
		}

	}


}
