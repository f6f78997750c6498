package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IInternetMapDisplaySettings;

import java.util.prefs.Preferences;

/**
 * Contains the preference store for the internet map display settings: the tile source name and the transparency.
 * Instances can be instantiated from a Preferences object or an IInternetMapDisplaySettings object.
 */
public class InternetMapSettings
		implements IInternetMapDisplaySettings
{

	private String tileSourceName = "Mapnik";
	private int transparency = 0;

	private boolean dirty = false;

	private final WorkspaceLayerControl layerControl;
	private static final String NODE_NAME = "internetmapssettings";
	private final Preferences prefs;

	private static final String TILE_SOURCE_KEY = "tilesourcename";
	private static final String TRANSPARENCY_KEY = "transparency";

	/**
	 * Constructor for a {@link InternetMapSettings} object built from any node.
	 * The settings are stored in a child node of the given node.
	 * @param lc the workspace's layer control
	 * @param pref the preferences node
	 */
	public InternetMapSettings( WorkspaceLayerControl lc, Preferences pref )
	{
		prefs = pref.node( NODE_NAME );
		layerControl = lc;
		load(); //get whatever is in the prefs node (including defaults)
	}

	/**
	 * Constructor for a {@link InternetMapSettings} object built from another IInternetMapDisplaySettings object.
	 * Same as {@link #InternetMapSettings(WorkspaceLayerControl, Preferences)}
	 * @param lc the workspace's layer control
	 * @param pref the preferences node
	 * @param ts the settings object already built
	 */
	public InternetMapSettings( WorkspaceLayerControl lc, Preferences pref,
			IInternetMapDisplaySettings ts )
	{
		prefs = pref.node( NODE_NAME );
		layerControl = lc;
		//copy over properties from ts
		tileSourceName = ts.getTileSourceName();
		transparency = ts.getTransparency();
		// The copied values are marked dirty so the next save writes them into this node; nothing
		// is loaded from the node in this constructor.
		dirty = true;
	}

	/**
	 * load the preferences from the prefs node into this
	 */
	private void load()
	{
		tileSourceName = prefs.get( TILE_SOURCE_KEY, "Mapnik" ); //default to Mapnik.
		// Integer.valueOf throws NumberFormatException if the stored value is not an integer, and
		// that exception escapes the constructor.
		transparency = Integer.valueOf( prefs.get( TRANSPARENCY_KEY, "0" ) );
		dirty = false;
	}

	/**
	 * Save the settings if they have changed since the last load or save.
	 */
	void save()
	{
		// Only writes when a setter or the copy constructor changed something since the last load
		// or save.
		if ( dirty )
		{

			//save the preferences to the Preferences node.
			prefs.put( TILE_SOURCE_KEY, ( tileSourceName != null ? tileSourceName : "Mapnik" ) );
			prefs.put( TRANSPARENCY_KEY, Integer.toString( transparency ) );

			dirty = false;
		}
	}

	@Override
	public String getTileSourceName()
	{
		return tileSourceName;
	}

	/**
	 * Set the name of the tile source
	 * @param tsn the name
	 */
	public void setTileSourceName( String tsn )
	{
		// A null name is written as "Mapnik" by save, but the next call here throws
		// NullPointerException because equals is called on the null field.
		if ( !tileSourceName.equals( tsn ) )
		{
			tileSourceName = tsn;
			dirty = true;
			// Listeners are notified only on a real change; old and new values are null, so a
			// listener has to read the current values back from this object.
			layerControl.getChangeSupport()
					.firePropertyChange( "DrawInternetMapsAttribsChanged",
							null, null );
		}
	}

	@Override
	public int getTransparency()
	{
		return transparency;
	}

	/**
	 * the level of transparency at which to draw the map
	 * @param transparency
	 */
	public void setTransparency( int transparency )
	{
		// Setting the same value does nothing, so the settings stay clean and no event is fired.
		if ( this.transparency != transparency )
		{
			this.transparency = transparency;
			dirty = true;
			layerControl.getChangeSupport()
					.firePropertyChange( "DrawInternetMapsAttribsChanged",
							null, null );
		}
	}

}
