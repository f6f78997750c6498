/*
 * Keeps a workspace's layer list, the order of the layers and an active flag for each, in a
 * "layercontrol" child preferences node, and owns the display settings objects stored under that
 * same node. State is either read from the stored node or copied from another
 * ILayerControlSettings; a copy is marked changed so the first save writes it. save writes the
 * ordering string only when the list has changed, then asks each settings object to save itself.
 * Layer flag changes, and the events the owned settings objects fire through getChangeSupport, all
 * go out through one shared change-support object.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IAnnotationDisplaySettings;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IContourDisplaySettings;
import hec.metvue.util.interfaces.prefs.IGageInterpLayerSettings;
import hec.metvue.util.interfaces.prefs.IInternetMapDisplaySettings;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import hec.metvue.util.interfaces.prefs.ILayerObject;
import hec.metvue.util.interfaces.prefs.IMapLayerSettings;
import hec.metvue.util.interfaces.prefs.IPolygonAvgZValuesDisplaySettings;
import hec.metvue.util.interfaces.prefs.ITinGridDisplaySettings;
import hec.metvue.util.interfaces.prefs.ITinZValuesDisplaySettings;
import hec.metvue.util.util.WeakPropertyChangeSupport;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class WorkspaceLayerControl
		implements ILayerControlSettings
{

	private static final String LAYER_NODE_NAME = "layercontrol";

	private static final String ORDERING_KEY = "layerorderingandactive";

	/**
	 * Order matters: it is written back in this order by save. getLayers hands out this live list,
	 * so edits made through it do not set dirty.
	 */
	private final ArrayList<ILayerObject> layers = new ArrayList<>();
	private final ContourDisplaySettingsStore contourDisplaySettings;
	private final PolygonAvgZValuesDisplaySettings polygonAvgZValuesDisplaySettings;
	private final TinZValuesDisplayPrefs tinZValuesDisplaySettings;
	private final TinGridDisplayPrefs tinGridDisplaySettings;
	private final WeakPropertyChangeSupport changeSupport = new WeakPropertyChangeSupport( this );
	private final ICommonWorkspaceSettings parent;
	private final Preferences prefs;
	/**
	 * Covers only the layer ordering string; each owned settings object keeps its own state.
	 */
	private boolean dirty = false;
	private final WorkspaceAnnotationDisplaySettings annotationDisplaySettings;
	private final MapLayerSettings mapLayerSettings;
	private final IGageInterpLayerSettings gageInterpLayerSettings;
	private final InternetMapSettings internetMapDisplaySettings;

	public WorkspaceLayerControl( ICommonWorkspaceSettings parent )
	{
		this.parent = parent;
		this.prefs = parent.getNode().node( LAYER_NODE_NAME );

		// Must run after prefs is assigned, because it reads the ordering key from that node.
		loadLayers();

		contourDisplaySettings = new ContourDisplaySettingsStore( this, prefs );
		annotationDisplaySettings = new WorkspaceAnnotationDisplaySettings( this, prefs );
		polygonAvgZValuesDisplaySettings = new PolygonAvgZValuesDisplaySettings( this, prefs );
		tinZValuesDisplaySettings = new TinZValuesDisplayPrefs( this, prefs );
		tinGridDisplaySettings = new TinGridDisplayPrefs( this, prefs );
		mapLayerSettings = new MapLayerSettings( this, prefs );
		gageInterpLayerSettings = new GageInterpLayerSettings( this, prefs );
		internetMapDisplaySettings = new InternetMapSettings( this, prefs );
	}

	/**
	 * Copies data from a wrapped layer control settings
	 * @param parent
	 * @param wrappedSettings
	 */
	public WorkspaceLayerControl( ICommonWorkspaceSettings parent,
			ILayerControlSettings wrappedSettings )
	{
		this.parent = parent;
		this.prefs = parent.getNode().node( LAYER_NODE_NAME );

		for ( ILayerObject object : wrappedSettings.getLayers() )
		{
			// New entries are made so that later setActive calls here do not change the wrapped
			// object's layers.
			layers.add( new LayerEntry( object.getLayer(), object.isActive() ) );
		}

		contourDisplaySettings = new ContourDisplaySettingsStore( this, prefs,
				wrappedSettings.getContourDisplaySettings() );
		annotationDisplaySettings = new WorkspaceAnnotationDisplaySettings( this, prefs,
				wrappedSettings.getAnnotationDisplaySettings() );
		polygonAvgZValuesDisplaySettings = new PolygonAvgZValuesDisplaySettings( this, prefs,
				wrappedSettings.getPolygonAvgZValuesDisplaySettings() );

		tinZValuesDisplaySettings = new TinZValuesDisplayPrefs( this, prefs,
				wrappedSettings.getTinZValuesDisplaySettings() );

		tinGridDisplaySettings = new TinGridDisplayPrefs( this, prefs,
				wrappedSettings.getTinGridDisplaySettings() );

		mapLayerSettings = new MapLayerSettings( this, prefs,
				wrappedSettings.getMapLayerSettings() );

		// The wrapped settings may return null here; in that case the values are loaded from the
		// preferences node instead of being copied.
		gageInterpLayerSettings = wrappedSettings.getGageInterpLayerSettings() == null
				? new GageInterpLayerSettings( this, prefs )
				: new GageInterpLayerSettings( this, prefs, wrappedSettings.getGageInterpLayerSettings() );
		internetMapDisplaySettings = new InternetMapSettings( this, prefs,
				wrappedSettings.getInternetMapDisplaySettings() );

		// Forces the next save to write the copied ordering, which is not yet in this node.
		dirty = true;

	}

	/**
	 * Internal method that should only be called once during construction.
	 */
	private void loadLayers()
	{

		// Null means nothing has been saved yet, so only the defaults added below are used.
		String orderingString = prefs.get( ORDERING_KEY, null );
		if ( orderingString != null )
		{
			//this is a saved state. populate the layers from this
			String[] tokens = orderingString.split( "," );
			// Tokens are read in name/flag pairs: a string holding two entries splits into four
			// tokens, read at i = 0 and i = 2.
			for ( int i = 0; i < tokens.length; i += 2 )
			{
				//find the layer by its enum name
				try
				{
					// Entries with this name are dropped, and the loop moves on to the next pair.
					if(tokens[i].equals( "gageinterp" )){
						//no reference to this layer anymore, so ignore
						continue;
					}
					// An unknown enum name throws from valueOf, and a final name with no flag
					// throws on tokens[i + 1]; both are caught and that pair is skipped. Any flag
					// text other than "true" (ignoring case) reads as false. A name saved twice is
					// added twice.
					layers.add( new LayerEntry( ILayerControlSettings.Layer.valueOf( tokens[i] ), Boolean.valueOf(
							tokens[i + 1] ) ) );
				}
				catch ( Exception ignore )
				{
					//the layer no longer exists or the entry is incomplete
				}
			}
		}

		//add any layers missing from the saved state with their default active state
		for ( ILayerControlSettings.Layer layer : ILayerControlSettings.Layer.values() )
		{
			//does this layer exist?
			if ( getLayer( layer ) == null )
			{
				// Layers missing from the saved string go at the end of the list, after the saved
				// ones.
				layers.add( new LayerEntry( layer, layer.isDefaultActiveState() ) );
			}
		}
		// The list now matches the store, so layers just added with their defaults are not written
		// until something else marks the list dirty.
		dirty = false;
	}

	void save()
	{
		if ( dirty )
		{
			StringBuilder builder = new StringBuilder();
			for ( ILayerObject layer : layers )
			{
				builder.append( layer.toString() ).append( ',' );
			}
			// Drops the trailing comma left by the loop above.
			builder.setLength( builder.length() - 1 );

			prefs.put( ORDERING_KEY, builder.toString() );

			dirty = false;
		}

		// Each settings object is asked to save on every call, whether or not the layer list
		// changed.
		contourDisplaySettings.save();
		annotationDisplaySettings.saveSettings();
		polygonAvgZValuesDisplaySettings.saveSettings( (ArrayList) null );
		tinZValuesDisplaySettings.savePreferences();
		tinGridDisplaySettings.savePreferences();
		mapLayerSettings.save();
		if ( gageInterpLayerSettings != null )
		{
			gageInterpLayerSettings.saveSettings();
		}
		internetMapDisplaySettings.save();
	}

	public ICommonWorkspaceSettings getParent()
	{
		return parent;

	}

	public Preferences getNode()
	{
		return prefs;
	}

	public ILayerObject getLayer( Layer layer )
	{
		for ( ILayerObject l : layers )
		{
			// Compared by identity, since each enum constant exists only once; the first matching
			// entry wins.
			if ( l.getLayer() == layer )
			{
				return l;
			}
		}
		return null;
	}

	public boolean isLayerActive( Layer layer )
	{
		ILayerObject l = getLayer( layer );
		// A layer with no entry counts as inactive.
		return l == null ? false : l.isActive();
	}

	public void setLayerActive( Layer layer, boolean active )
	{
		ILayerObject l = getLayer( layer );
		// Only a real change of state fires an event and marks the list dirty; unknown layers are
		// ignored.
		if ( l != null && l.isActive() != active )
		{
			l.setActive( active );
			fireLayerChanged( l );
			dirty = true;
		}
	}

	public void fireLayerChanged( ILayerObject layer )
	{
		// The old value is the opposite of the current flag, which matches setLayerActive, where
		// this is called just after the flag flips.
		changeSupport
				.firePropertyChange( layer.getLayer().getMessageToFire(), !layer.isActive(),
						layer.isActive() );
	}

	@Override
	public List<ILayerObject> getLayers()
	{
		return layers;
	}

	public void setLayers( List<ILayerObject> newList )
	{
		// LayerEntry does not override equals, so this compares the entries one by one by
		// identity. Passing back the list from getLayers is equal to it, which skips the clear
		// that would otherwise empty both lists.
		if ( !layers.equals( newList ) )
		{
			layers.clear();
			layers.addAll( newList );
		}
		// Set and fired even when the list is unchanged.
		dirty = true;
		changeSupport.firePropertyChange( "DrawLayersChanged", null, layers );
	}

	@Override
	public IContourDisplaySettings getContourDisplaySettings()
	{
		return contourDisplaySettings;
	}

	@Override
	public IAnnotationDisplaySettings getAnnotationDisplaySettings()
	{
		return annotationDisplaySettings;
	}

	@Override
	public IPolygonAvgZValuesDisplaySettings getPolygonAvgZValuesDisplaySettings()
	{
		return polygonAvgZValuesDisplaySettings;
	}

	@Override
	public ITinZValuesDisplaySettings getTinZValuesDisplaySettings()
	{
		return tinZValuesDisplaySettings;
	}

	@Override
	public IMapLayerSettings getMapLayerSettings()
	{
		return mapLayerSettings;
	}

	public static boolean hasSettings( ICommonWorkspaceSettings parentPrefs )
	{
		try
		{
			// True only when the node exists and holds at least one key or child node; any
			// exception counts as no settings.
			return parentPrefs.getNode().nodeExists( LAYER_NODE_NAME ) &&
					( parentPrefs.getNode().node( LAYER_NODE_NAME ).childrenNames().length > 0
							|| parentPrefs.getNode().node( LAYER_NODE_NAME ).keys().length > 0 );

		}
		catch ( Exception e )
		{
			return false;
		}
	}

	public static void removeChildNode( ICommonWorkspaceSettings parentPrefs )
	{
		try
		{
			if ( parentPrefs.getNode().nodeExists( LAYER_NODE_NAME ) )
			{
				// A BackingStoreException from the check or the removal is swallowed, leaving the
				// node as it was.
				parentPrefs.getNode().node( LAYER_NODE_NAME ).removeNode();
			}
		}
		catch ( BackingStoreException ignore )
		{
		}
	}

	/**
	 * Package-private so the settings objects in this package can fire their change events through
	 * it.
	 */
	WeakPropertyChangeSupport getChangeSupport()
	{
		return changeSupport;
	}

	void addChangeListener( PropertyChangeListener listener )
	{
		// Removing first keeps a repeated call from registering the same listener twice.
		changeSupport.removePropertyChangeListener( listener );
		changeSupport.addPropertyChangeListener( listener );
	}

	void removeChangeListener( PropertyChangeListener listener )
	{
		changeSupport.removePropertyChangeListener( listener );
	}

	@Override
	public ITinGridDisplaySettings getTinGridDisplaySettings()
	{
		return tinGridDisplaySettings;
	}

	public IGageInterpLayerSettings getGageInterpLayerSettings()
	{
		return gageInterpLayerSettings;
	}

	@Override
	public IInternetMapDisplaySettings getInternetMapDisplaySettings()
	{
		return internetMapDisplaySettings;
	}

}
