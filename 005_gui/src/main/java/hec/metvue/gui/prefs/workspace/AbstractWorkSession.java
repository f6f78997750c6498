/*
 * Keeps one level of a tree of display and file settings, backed by a java.util.prefs node. The
 * getters for inheritable values return this level's own field or, when that field is null and a
 * parent exists, ask the parent. A root, which has a null parent, always answers with its own
 * field. loadSettings fills the fields from the node, and saveSettings writes them back with
 * putOrRemove, so a null field deletes its key and reads back as inherited. Setters store the raw
 * value and then fire a property-change event carrying the effective value before and after the
 * change. Events from this level's layer control reach this level's listeners because this object
 * registers itself with that control and re-fires in propertyChange.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.annotation.util.AnnotationFile;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.CoordinateConversionFactory;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.WeakPropertyChangeSupport;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * Settings shared by the workstation, its work sessions and their map panels. Each level keeps its
 * values in its own preferences node; a value marked inherited is not stored and is read from the
 * parent level instead. Passing null to a two-argument setter makes the value inherited again.
 */
public abstract class AbstractWorkSession implements ICommonWorkspaceSettings, PropertyChangeListener
{
	/**
	 * Keys and child-node names under _node. If any of them is renamed, loadSettings no longer
	 * finds values stored under the old name.
	 */
	private static final String ACTIVE_KEY = "active";
	private static final String HIDDEN_KEY = "hidden";
	private static final String SCALE_NAME_KEY = "scalename";
	private static final String PALETTE_NAME_KEY = "palettename";
	private static final String ATTRIBUTE_SCHEMA_NAME_KEY = "attributeschemaname";
	private static final String TEMPFILES_LOCATION_KEY = "tempfileslocation";
	private static final String MAP_FILES_LOCATION_KEY = "mapfileslocation";
	private static final String BASIN_AVERAGE_MAP_FILES_LOCATION_KEY = "basinaveragemapfileslocation";
	private static final String ANNOTATION_FILES_LOCATION_KEY = "annotationfileslocation";
	private static final String BACKGROUND_COLOR_KEY = "mapwindowbackgroundcolor";
	private static final String TIMEZONE_KEY = "timezonefordisplay";
	private static final String PROJECTION_WKT_KEY = "mapprojectionwkt";
	private static final String BORDERS_AND_LAYERS_NODE = "bordersandlayers";
	private static final String BASIN_AVERAGE_BORDERS_AND_LAYERS_NODE = "basinaveragebordersandlayers";
	private static final String ANNOTATION_FILES_NODE = "annotationfiles";
	/**
	 * Used inside each numbered child of the annotation files node, next to an ACTIVE_KEY flag for
	 * that file.
	 */
	private static final String FILENAME_KEY = "filename";

	/**
	 * A null parent marks the root. Every inherited lookup walks up this chain, one level per
	 * call.
	 */
	protected final ICommonWorkspaceSettings _parent;
	/**
	 * This level's own node. Layer lists and annotation files are stored as child nodes under it.
	 */
	protected final Preferences _node;
	protected final String _name;
	/**
	 * Carries every change event this level fires, including those re-fired from the layer control
	 * in propertyChange.
	 */
	protected final WeakPropertyChangeSupport _propertyChangeHandler = new WeakPropertyChangeSupport(this);
	/**
	 * A WeakHashMap wrapped for synchronized access. An entry can disappear once its key string is
	 * no longer strongly referenced elsewhere. getWeakProperties hands out this live map, and
	 * saveSettings never stores it. Iterating it safely requires holding the map's lock.
	 */
	private final Map<String, Object> _weakProperties = Collections.synchronizedMap(new WeakHashMap<String, Object>());

	/**
	 * Active and hidden are not inherited: each level stores both flags itself. isTreeActive
	 * combines them along the chain.
	 */
	protected boolean _isActive = true;
	protected boolean _isHidden = false;

	/**
	 * For each of these fields, null means "inherited" when a parent exists. At the root, null is
	 * returned as it is, except for the locations, which loadSettings fills with system defaults.
	 */
	protected String _scaleName;
	protected String _paletteName;
	protected String _attributeSchemaName;
	protected String _zipFileUnzipLocation;
	protected String _mapFilesLocation;
	protected String _basinAverageMapFilesLocation;
	protected String _annotationFilesLocation;
	protected List<IGeoData> _bordersAndLayers;
	protected List<IGeoData> _basinAverageBordersAndLayers;
	protected List<IAnnotationFile> _annotationFiles;
	protected Color _mapWindowBackgroundColor;
	protected TimeZone _timezoneForDisplay;
	protected ICoordinateConversion _mapProjectionCoordinateConverter;
	/**
	 * A Boolean rather than a boolean so that null can mark the value as inherited.
	 */
	protected Boolean _projectionCoordinatesAdjustedForData;
	protected ILayerControlSettings _layerControl;
	protected ITimeSeriesSaveOptions _timeSeriesSaveOptions;
	/**
	 * There is no isInherited method for this field. getTinProviderManager applies the same
	 * null-means-parent rule inline.
	 */
	protected ITINProviderManager _tinProviderManager;

	/**
	 * Builds a level whose values come from the given node; the subclass calls loadSettings.
	 */
	protected AbstractWorkSession(ICommonWorkspaceSettings parent, Preferences node, String name)
	{
		_parent = parent;
		_node = node;
		_name = name;
	}

	/**
	 * Copy constructor (the int only tells it apart): the values of settingsToCopy, own and
	 * inherited alike, are taken over under the new node, with the same parent.
	 */
	protected AbstractWorkSession(AbstractWorkSession settingsToCopy, Preferences node, String name, int ignore)
	{
		// The copy hangs under the same parent as the source, so its inherited values resolve
		// exactly as the source's did.
		_parent = settingsToCopy._parent;
		_node = node;
		_name = name;
		_isActive = settingsToCopy._isActive;
		_isHidden = settingsToCopy._isHidden;
		_scaleName = settingsToCopy._scaleName;
		_paletteName = settingsToCopy._paletteName;
		_attributeSchemaName = settingsToCopy._attributeSchemaName;
		_zipFileUnzipLocation = settingsToCopy._zipFileUnzipLocation;
		_mapFilesLocation = settingsToCopy._mapFilesLocation;
		_basinAverageMapFilesLocation = settingsToCopy._basinAverageMapFilesLocation;
		_annotationFilesLocation = settingsToCopy._annotationFilesLocation;
		// Null lists stay null, so the copy inherits wherever the source inherited.
		if (settingsToCopy._bordersAndLayers != null)
		{
			_bordersAndLayers = GeoDataCache.clone(settingsToCopy._bordersAndLayers);
		}
		if (settingsToCopy._basinAverageBordersAndLayers != null)
		{
			_basinAverageBordersAndLayers = GeoDataCache.clone(settingsToCopy._basinAverageBordersAndLayers);
		}
		// Each annotation entry is rebuilt from its filename and active flag. Toggling an entry in
		// the copy therefore leaves the source's entries unchanged.
		if (settingsToCopy._annotationFiles != null)
		{
			_annotationFiles = new ArrayList<IAnnotationFile>();
			for (IAnnotationFile file : settingsToCopy._annotationFiles)
			{
				_annotationFiles.add(new AnnotationFile(file.getFilename(), file.isActive()));
			}
		}
		// These references are shared with the source, not copied.
		_mapWindowBackgroundColor = settingsToCopy._mapWindowBackgroundColor;
		_timezoneForDisplay = settingsToCopy._timezoneForDisplay;
		_mapProjectionCoordinateConverter = settingsToCopy._mapProjectionCoordinateConverter;
		_projectionCoordinatesAdjustedForData = settingsToCopy._projectionCoordinatesAdjustedForData;
		// The new control is owned by this level and reports to it. Without the listener
		// registration, its changes would not reach this level's listeners.
		if (settingsToCopy._layerControl != null)
		{
			_layerControl = new WorkspaceLayerControl(this, settingsToCopy._layerControl);
			((WorkspaceLayerControl) _layerControl).addChangeListener(this);
		}
		// Shared with the source. saveSettings writes the TIN manager only when its getParent() is
		// this level.
		_timeSeriesSaveOptions = settingsToCopy._timeSeriesSaveOptions;
		_tinProviderManager = settingsToCopy._tinProviderManager;
	}

	/**
	 * Reads this level's own values; whatever is absent from the node stays null (inherited).
	 */
	protected List<StatusMessage> loadSettings(List<StatusMessage> messages)
	{
		// Problems are collected here and returned, not thrown. Each of the three try blocks below
		// fails on its own, so a bad projection does not stop the layers or annotation files from
		// loading.
		List<StatusMessage> result = new ArrayList<StatusMessage>();
		// The same defaults as the field initialisers, so a node without these keys behaves like a
		// new level.
		_isActive = _node.getBoolean(ACTIVE_KEY, true);
		_isHidden = _node.getBoolean(HIDDEN_KEY, false);
		_scaleName = _node.get(SCALE_NAME_KEY, null);
		_paletteName = _node.get(PALETTE_NAME_KEY, null);
		_attributeSchemaName = _node.get(ATTRIBUTE_SCHEMA_NAME_KEY, null);
		// Only the root gets a default: the system temp directory. A child with no stored key gets
		// null and so inherits, and getTempfilesLocation climbs to the root's value.
		_zipFileUnzipLocation = _node.get(TEMPFILES_LOCATION_KEY, _parent == null ? System.getProperty("java.io.tmpdir") : null);
		// The root falls back to the user's home directory for each of the three file locations.
		// Children inherit instead.
		_mapFilesLocation = _node.get(MAP_FILES_LOCATION_KEY, _parent == null ? System.getProperty("user.home") : null);
		_basinAverageMapFilesLocation = _node.get(BASIN_AVERAGE_MAP_FILES_LOCATION_KEY, _parent == null ? System.getProperty("user.home") : null);
		_annotationFilesLocation = _node.get(ANNOTATION_FILES_LOCATION_KEY, _parent == null ? System.getProperty("user.home") : null);

		String color = _node.get(BACKGROUND_COLOR_KEY, null);
		// The colour is stored as the decimal string of getRGB(), a signed ARGB int, and is parsed
		// back with the alpha flag set so transparency survives. Example: opaque white gives "-1",
		// which parses to -1, which becomes Color(0xFFFFFFFF, true).
		_mapWindowBackgroundColor = color == null ? null : new Color(Integer.parseInt(color), true);
		String timeZoneId = _node.get(TIMEZONE_KEY, null);
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown stored
		// ID loads as GMT.
		_timezoneForDisplay = timeZoneId == null ? null : TimeZone.getTimeZone(timeZoneId);

		String wkt = _node.get(PROJECTION_WKT_KEY, null);
		try
		{
			// The WKT string is the one saveSettings wrote from the converter's toString().
			_mapProjectionCoordinateConverter = wkt == null ? null : CoordinateConversionFactory.getCoordinateConverter(wkt);
		}
		catch (Exception e)
		{
			// The bad key is removed so that the next load does not fail again. The field keeps
			// its prior value, null on a freshly built level, so this level now inherits the
			// projection.
			_node.remove(PROJECTION_WKT_KEY);
			result.add(new StatusMessage(Level.SEVERE, "Map projection load error for [" + _name + "]. Setting removed. Error was " + e.getMessage()));
		}

		try
		{
			// This resolves through the parent when this level inherits. The parent must therefore
			// be loaded first; otherwise its location fields are still null.
			String unzipLocation = getTempfilesLocation();
			// A missing child node leaves the list null, meaning inherited. An existing one, even
			// an empty one, gives this level its own list.
			if (_node.nodeExists(BORDERS_AND_LAYERS_NODE))
			{
				_bordersAndLayers = GeoDataCache.getGeoDataFromCache(_node.node(BORDERS_AND_LAYERS_NODE), unzipLocation);
			}
			if (_node.nodeExists(BASIN_AVERAGE_BORDERS_AND_LAYERS_NODE))
			{
				_basinAverageBordersAndLayers = GeoDataCache.getGeoDataFromCache(_node.node(BASIN_AVERAGE_BORDERS_AND_LAYERS_NODE), unzipLocation);
			}
		}
		catch (Exception e)
		{
			result.add(new StatusMessage(Level.SEVERE, "Map layer load error for [" + _name + "]. Error was " + e.getMessage()));
		}

		try
		{
			if (_node.nodeExists(ANNOTATION_FILES_NODE))
			{
				Preferences filesNode = _node.node(ANNOTATION_FILES_NODE);
				_annotationFiles = new ArrayList<IAnnotationFile>();
				// Files are stored as children named "0", "1", and so on. Reading stops at the
				// first missing index, so with children 0, 1 and 3 only two files load.
				for (int i = 0; filesNode.nodeExists(Integer.toString(i)); i++)
				{
					Preferences fileNode = filesNode.node(Integer.toString(i));
					_annotationFiles.add(new AnnotationFile(fileNode.get(FILENAME_KEY, ""), fileNode.getBoolean(ACTIVE_KEY, true)));
				}
			}
		}
		catch (Exception e)
		{
			result.add(new StatusMessage(Level.SEVERE, "Annotation file list load error for [" + _name + "]. Error was " + e.getMessage()));
		}

		// A layer control is built only when this level's node holds settings of its own.
		// Otherwise the field stays null and the control is inherited.
		if (WorkspaceLayerControl.hasSettings(this))
		{
			_layerControl = new WorkspaceLayerControl(this);
			((WorkspaceLayerControl) _layerControl).addChangeListener(this);
		}
		return result;
	}

	/**
	 * Writes this level's own values and removes the keys of the inherited ones.
	 */
	public void saveSettings() throws Exception
	{
		// Both flags are always written, even at their defaults, unlike the inheritable values
		// below.
		_node.putBoolean(ACTIVE_KEY, _isActive);
		_node.putBoolean(HIDDEN_KEY, _isHidden);
		// putOrRemove deletes the key for a null field, so after a reload the value is inherited
		// again.
		putOrRemove(SCALE_NAME_KEY, _scaleName);
		putOrRemove(PALETTE_NAME_KEY, _paletteName);
		putOrRemove(ATTRIBUTE_SCHEMA_NAME_KEY, _attributeSchemaName);
		if (_parent != null)
		{
			// the workstation writes its own temp location (only when it is not the default)
			putOrRemove(TEMPFILES_LOCATION_KEY, _zipFileUnzipLocation);
		}
		putOrRemove(MAP_FILES_LOCATION_KEY, _mapFilesLocation);
		putOrRemove(BASIN_AVERAGE_MAP_FILES_LOCATION_KEY, _basinAverageMapFilesLocation);
		putOrRemove(ANNOTATION_FILES_LOCATION_KEY, _annotationFilesLocation);
		// The same encoding that loadSettings parses: getRGB as a signed decimal string.
		putOrRemove(BACKGROUND_COLOR_KEY, _mapWindowBackgroundColor == null ? null : Integer.toString(_mapWindowBackgroundColor.getRGB()));
		putOrRemove(TIMEZONE_KEY, _timezoneForDisplay == null ? null : _timezoneForDisplay.getID());
		// loadSettings feeds this string back to CoordinateConversionFactory. The converter's
		// toString() must therefore yield text that the factory accepts.
		putOrRemove(PROJECTION_WKT_KEY, _mapProjectionCoordinateConverter == null ? null : _mapProjectionCoordinateConverter.toString());

		saveGeoData(BORDERS_AND_LAYERS_NODE, _bordersAndLayers);
		saveGeoData(BASIN_AVERAGE_BORDERS_AND_LAYERS_NODE, _basinAverageBordersAndLayers);

		// The old list is removed as a whole before rewriting. Example: a list that shrinks from 3
		// to 2 would otherwise leave child "2" behind, and a reload would bring back 3 files.
		if (_node.nodeExists(ANNOTATION_FILES_NODE))
		{
			_node.node(ANNOTATION_FILES_NODE).removeNode();
		}
		// A null list writes nothing, so a reload inherits it. An empty list still creates the
		// node, so a reload gives this level its own empty list.
		if (_annotationFiles != null)
		{
			Preferences filesNode = _node.node(ANNOTATION_FILES_NODE);
			for (int i = 0; i < _annotationFiles.size(); i++)
			{
				Preferences fileNode = filesNode.node(Integer.toString(i));
				fileNode.put(FILENAME_KEY, _annotationFiles.get(i).getFilename());
				fileNode.putBoolean(ACTIVE_KEY, _annotationFiles.get(i).isActive());
			}
		}

		// Only a control owned by this level is saved here. With no control, the stored child node
		// is removed so that a reload inherits the parent's control.
		if (_layerControl instanceof WorkspaceLayerControl && ((WorkspaceLayerControl) _layerControl).getParent() == this)
		{
			((WorkspaceLayerControl) _layerControl).save();
		}
		else if (_layerControl == null)
		{
			WorkspaceLayerControl.removeChildNode(this);
		}
		// Only this concrete options type is written. Options of any other implementation are not
		// persisted here.
		if (_timeSeriesSaveOptions instanceof TimeSeriesSaveOptions)
		{
			((TimeSeriesSaveOptions) _timeSeriesSaveOptions).saveSettings();
		}
		// A manager whose getParent() is another level is not written from here.
		if (_tinProviderManager != null && _tinProviderManager.getParent() == this)
		{
			_tinProviderManager.saveSettings();
		}
	}

	/**
	 * Only detaches this level from its layer control so the control stops forwarding events. The
	 * preferences node itself is left in place.
	 */
	public void deleteSettings()
	{
		if (_layerControl instanceof WorkspaceLayerControl)
		{
			((WorkspaceLayerControl) _layerControl).removeChangeListener(this);
		}
	}

	/**
	 * A null value deletes the key rather than storing an empty string, which keeps "absent"
	 * distinct from any stored value.
	 */
	private void putOrRemove(String key, String value)
	{
		if (value == null)
		{
			_node.remove(key);
		}
		else
		{
			_node.put(key, value);
		}
	}

	/**
	 * A null list deletes the whole subtree so that the next load leaves the field null. Otherwise
	 * the list is written under the named child node.
	 */
	private void saveGeoData(String nodeName, List<IGeoData> geoData) throws Exception
	{
		if (geoData == null)
		{
			if (_node.nodeExists(nodeName))
			{
				_node.node(nodeName).removeNode();
			}
		}
		else
		{
			GeoDataCache.saveGeoDataToCache(_node.node(nodeName), geoData, true);
		}
	}

	@Override
	public ICommonWorkspaceSettings getParent()
	{
		return _parent;
	}

	@Override
	public IDepthAreaDurationOptions getDepthAreaDurationOptions()
	{
		// Not held at any level in this class. The call climbs to the root, which answers null
		// unless a subclass overrides this method.
		return _parent == null ? null : _parent.getDepthAreaDurationOptions();
	}

	@Override
	public String getName()
	{
		return _name;
	}

	/** The name, as the pickers that list sessions and maps show them. */
	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public Preferences getNode()
	{
		return _node;
	}

	@Override
	public void fireUnitSystemChangedEvent()
	{
		// Both values are null: listeners only learn that the unit system changed and must query
		// the new state themselves.
		_propertyChangeHandler.firePropertyChange(UNITSYSTEMCHANGED, null, null);
	}

	//<editor-fold defaultstate="collapsed" desc="Scale, Palette and AttributeSchema Regions">
	@Override
	public String getScaleName()
	{
		// Example: a child with null inside a root holding "A" returns "A". The root itself
		// returns its own field even when that field is null.
		return isScaleNameInherited() ? _parent.getScaleName() : _scaleName;
	}

	@Override
	public boolean isScaleNameInherited()
	{
		return _parent != null && _scaleName == null;
	}

	@Override
	public void setScaleName(String scaleName)
	{
		setScaleName(scaleName, false);
	}

	@Override
	public void setScaleName(String scaleName, boolean applyRecursiveToChildren)
	{
		// Old and new are effective values. Example: parent "A", child own "B"; setScaleName(null)
		// reports "B" then "A", because the child now inherits.
		String old = getScaleName();
		_scaleName = scaleName;
		_propertyChangeHandler.firePropertyChange(SCALENAMECHANGED, old, getScaleName());
	}

	@Override
	public void fireScaleDefinitionChangedEvent()
	{
		// The old value is null while the name stays the same, so listeners are told that the
		// definition behind the name changed.
		_propertyChangeHandler.firePropertyChange(SCALEDEFINITIONCHANGED, null, getScaleName());
	}

	@Override
	public String getPaletteName()
	{
		return isPaletteNameInherited() ? _parent.getPaletteName() : _paletteName;
	}

	@Override
	public void setPaletteName(String paletteName)
	{
		setPaletteName(paletteName, false);
	}

	@Override
	public void setPaletteName(String paletteName, boolean applyRecursiveToChildren)
	{
		String old = getPaletteName();
		_paletteName = paletteName;
		_propertyChangeHandler.firePropertyChange(PALETTENAMECHANGED, old, getPaletteName());
	}

	@Override
	public boolean isPaletteNameInherited()
	{
		return _parent != null && _paletteName == null;
	}

	@Override
	public void firePaletteDefinitionChangedEvent()
	{
		_propertyChangeHandler.firePropertyChange(PALETTEDEFINITIONCHANGED, null, getPaletteName());
	}

	@Override
	public String getAttributeSchemaName()
	{
		return isAttributeSchemaNameInherited() ? _parent.getAttributeSchemaName() : _attributeSchemaName;
	}

	@Override
	public void setAttributeSchemaName(String attributeSchemaName)
	{
		setAttributeSchemaName(attributeSchemaName, false);
	}

	@Override
	public void setAttributeSchemaName(String attributeSchemaName, boolean applyRecursiveToChildren)
	{
		String old = getAttributeSchemaName();
		_attributeSchemaName = attributeSchemaName;
		_propertyChangeHandler.firePropertyChange(ATTRIBUTENAMECHANGED, old, getAttributeSchemaName());
	}

	@Override
	public boolean isAttributeSchemaNameInherited()
	{
		return _parent != null && _attributeSchemaName == null;
	}

	@Override
	public void fireAttributeSchemaDefinitionChangedEvent()
	{
		_propertyChangeHandler.firePropertyChange(ATTRIBUTEDEFINITIONCHANGED, null, getAttributeSchemaName());
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Locations Regions">
	@Override
	public String getTempfilesLocation()
	{
		// Returns the value of the zip-file unzip location field, inherited from the parent when
		// this level's own value is null.
		return isZipFileUnzipLocationInherited() ? _parent.getTempfilesLocation() : _zipFileUnzipLocation;
	}

	@Override
	public void setZipFileUnzipLocation(String value)
	{
		setZipFileUnzipLocation(value, false);
	}

	@Override
	public void setZipFileUnzipLocation(String value, boolean applyRecursiveToChildren)
	{
		// Reports effective values, as the other setters do. Setting null on a child reports the
		// parent's location as the new value.
		String old = getTempfilesLocation();
		_zipFileUnzipLocation = value;
		_propertyChangeHandler.firePropertyChange(ZIPFILEUNZIPLOCATIONCHANGED, old, getTempfilesLocation());
	}

	@Override
	public boolean isZipFileUnzipLocationInherited()
	{
		return _parent != null && _zipFileUnzipLocation == null;
	}

	@Override
	public String getMapFilesLocation()
	{
		return isMapFilesLocationInherited() ? _parent.getMapFilesLocation() : _mapFilesLocation;
	}

	@Override
	public void setMapFilesLocation(String value)
	{
		setMapFilesLocation(value, false);
	}

	@Override
	public void setMapFilesLocation(String value, boolean applyRecursiveToChildren)
	{
		String old = getMapFilesLocation();
		_mapFilesLocation = value;
		_propertyChangeHandler.firePropertyChange(MAPFILESEARCHLOCATIONCHANGED, old, getMapFilesLocation());
	}

	@Override
	public boolean isMapFilesLocationInherited()
	{
		return _parent != null && _mapFilesLocation == null;
	}

	@Override
	public String getBasinAverageMapFilesLocation()
	{
		return isBasinAverageMapFilesLocationInherited() ? _parent.getBasinAverageMapFilesLocation() : _basinAverageMapFilesLocation;
	}

	@Override
	public void setBasinAverageMapFilesLocation(String value)
	{
		setBasinAverageMapFilesLocation(value, false);
	}

	@Override
	public void setBasinAverageMapFilesLocation(String value, boolean applyRecursiveToChildren)
	{
		String old = getBasinAverageMapFilesLocation();
		_basinAverageMapFilesLocation = value;
		_propertyChangeHandler.firePropertyChange(BASINAVERAGEMAPFILESEARCHLOCATIONCHANGED, old, getBasinAverageMapFilesLocation());
	}

	@Override
	public boolean isBasinAverageMapFilesLocationInherited()
	{
		return _parent != null && _basinAverageMapFilesLocation == null;
	}

	@Override
	public String getAnnotationFilesLocation()
	{
		return isAnnotationFilesLocationInherited() ? _parent.getAnnotationFilesLocation() : _annotationFilesLocation;
	}

	@Override
	public void setAnnotationFilesLocation(String value)
	{
		setAnnotationFilesLocation(value, false);
	}

	@Override
	public void setAnnotationFilesLocation(String value, boolean applyRecursiveToChildren)
	{
		String old = getAnnotationFilesLocation();
		_annotationFilesLocation = value;
		_propertyChangeHandler.firePropertyChange(ANNOTATIONFILESEARCHLOCATIONCHANGED, old, getAnnotationFilesLocation());
	}

	@Override
	public boolean isAnnotationFilesLocationInherited()
	{
		return _parent != null && _annotationFilesLocation == null;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Borders And Layers Regions">
	@Override
	public List<IGeoData> getBordersAndLayers()
	{
		return isBordersAndLayersInherited() ? _parent.getBordersAndLayers() : _bordersAndLayers;
	}

	@Override
	public void setBordersAndLayers(List<IGeoData> value)
	{
		setBordersAndLayers(value, false);
	}

	@Override
	public void setBordersAndLayers(List<IGeoData> value, boolean applyRecursiveToChildren)
	{
		// The caller's list is stored as given, not copied, so later changes the caller makes to
		// it show up here.
		_bordersAndLayers = value;
		fireBordersAndLayersPropertyChangedEvent();
	}

	@Override
	public void fireBordersAndLayersPropertyChangedEvent()
	{
		// The old value is always null, so every call notifies listeners with the current
		// effective list.
		_propertyChangeHandler.firePropertyChange(BORDERSANDLAYERSCHANGED, null, getBordersAndLayers());
	}

	@Override
	public boolean isBordersAndLayersInherited()
	{
		return _parent != null && _bordersAndLayers == null;
	}

	/**
	 * Makes the given layers active in the view, adding those not yet in this level's own list.
	 */
	@Override
	public void includeBordersAndLayersInView(List<IGeoData> bordersAndLayers)
	{
		if (bordersAndLayers == null)
		{
			return;
		}
		// When this level inherits its list, neither the list nor the layers' active flags change
		// here; only the event fires.
		if (!isBordersAndLayersInherited())
		{
			// Only a root can reach this point with a null list, since a child with a null list
			// counts as inherited.
			if (_bordersAndLayers == null)
			{
				_bordersAndLayers = new ArrayList<IGeoData>();
			}
			includeInView(_bordersAndLayers, bordersAndLayers);
		}
		fireBordersAndLayersPropertyChangedEvent();
	}

	/**
	 * Every added layer is marked active, even one already present. Presence is tested with
	 * equals. Example: target [a] plus added [a, b] activates both and gives [a, b].
	 */
	private static void includeInView(List<IGeoData> target, List<IGeoData> added)
	{
		for (IGeoData geoData : added)
		{
			geoData.setActive(true);
			if (!target.contains(geoData))
			{
				target.add(geoData);
			}
		}
	}

	@Override
	public List<IGeoData> getBasinAverageBordersAndLayers()
	{
		return isBasinAverageBordersAndLayersInherited() ? _parent.getBasinAverageBordersAndLayers() : _basinAverageBordersAndLayers;
	}

	@Override
	public void setBasinAverageBordersAndLayers(List<IGeoData> value)
	{
		setBasinAverageBordersAndLayers(value, false);
	}

	@Override
	public void setBasinAverageBordersAndLayers(List<IGeoData> value, boolean applyRecursiveToChildren)
	{
		_basinAverageBordersAndLayers = value;
		fireBasinAverageBordersAndLayersPropertyChangedEvent();
	}

	@Override
	public void fireBasinAverageBordersAndLayersPropertyChangedEvent()
	{
		_propertyChangeHandler.firePropertyChange(BASINAVERAGEBORDERSANDLAYERSCHANGED, null, getBasinAverageBordersAndLayers());
	}

	@Override
	public boolean isBasinAverageBordersAndLayersInherited()
	{
		return _parent != null && _basinAverageBordersAndLayers == null;
	}

	@Override
	public void includeBasinAverageBordersAndLayersInView(List<IGeoData> bordersAndLayers)
	{
		if (bordersAndLayers == null)
		{
			return;
		}
		// Follows the same rules as includeBordersAndLayersInView, applied to the basin-average
		// list.
		if (!isBasinAverageBordersAndLayersInherited())
		{
			if (_basinAverageBordersAndLayers == null)
			{
				_basinAverageBordersAndLayers = new ArrayList<IGeoData>();
			}
			includeInView(_basinAverageBordersAndLayers, bordersAndLayers);
		}
		fireBasinAverageBordersAndLayersPropertyChangedEvent();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Display Regions">
	@Override
	public Color getMapWindowBackgroundColor()
	{
		return isMapWindowBackgroundColorInherited() ? _parent.getMapWindowBackgroundColor() : _mapWindowBackgroundColor;
	}

	@Override
	public void setMapWindowBackgroundColor(Color mapWindowBackgroundColor)
	{
		setMapWindowBackgroundColor(mapWindowBackgroundColor, false);
	}

	@Override
	public void setMapWindowBackgroundColor(Color mapWindowBackgroundColor, boolean applyRecursiveToChildren)
	{
		Color old = getMapWindowBackgroundColor();
		_mapWindowBackgroundColor = mapWindowBackgroundColor;
		_propertyChangeHandler.firePropertyChange(MAPWINDOWBACKGROUNDCOLORCHANGED, old, getMapWindowBackgroundColor());
	}

	@Override
	public boolean isMapWindowBackgroundColorInherited()
	{
		return _parent != null && _mapWindowBackgroundColor == null;
	}

	@Override
	public TimeZone getTimeZoneForDisplay()
	{
		return isTimeZoneForDisplayInherited() ? _parent.getTimeZoneForDisplay() : _timezoneForDisplay;
	}

	@Override
	public void setTimeZoneForDisplay(TimeZone timeZoneForDisplay)
	{
		setTimeZoneForDisplay(timeZoneForDisplay, false);
	}

	@Override
	public void setTimeZoneForDisplay(TimeZone timeZoneForDisplay, boolean applyRecursiveToChildren)
	{
		TimeZone old = getTimeZoneForDisplay();
		_timezoneForDisplay = timeZoneForDisplay;
		_propertyChangeHandler.firePropertyChange(TIMEZONEFORDISPLAYCHANGED, old, getTimeZoneForDisplay());
	}

	@Override
	public boolean isTimeZoneForDisplayInherited()
	{
		return _parent != null && _timezoneForDisplay == null;
	}

	@Override
	public ICoordinateConversion getMapProjectionCoordinateConverter()
	{
		return isMapProjectionCoordinateConverterInherited() ? _parent.getMapProjectionCoordinateConverter() : _mapProjectionCoordinateConverter;
	}

	@Override
	public void setMapProjectionCoordinateConverter(ICoordinateConversion mapProjectionCoordinateConverter)
	{
		setMapProjectionCoordinateConverter(mapProjectionCoordinateConverter, false);
	}

	@Override
	public void setMapProjectionCoordinateConverter(ICoordinateConversion mapProjectionCoordinateConverter, boolean applyRecursiveToChildren)
	{
		ICoordinateConversion old = getMapProjectionCoordinateConverter();
		_mapProjectionCoordinateConverter = mapProjectionCoordinateConverter;
		_propertyChangeHandler.firePropertyChange(MAPPROJECTIONCOORDINATECONVERTERCHANGED, old, getMapProjectionCoordinateConverter());
	}

	@Override
	public boolean isMapProjectionCoordinateConverterInherited()
	{
		return _parent != null && _mapProjectionCoordinateConverter == null;
	}

	@Override
	public boolean isProjectionCoordinatesAdjustedForData()
	{
		if (isProjectionCoordinatesAdjustedForDataInherited())
		{
			return _parent.isProjectionCoordinatesAdjustedForData();
		}
		// At the root, a null value counts as false.
		return _projectionCoordinatesAdjustedForData != null && _projectionCoordinatesAdjustedForData;
	}

	@Override
	public void setProjectionCoordinatesAdjustedForData(Boolean isProjectionCoordinatesAdjustedForData)
	{
		setProjectionCoordinatesAdjustedForData(isProjectionCoordinatesAdjustedForData, false);
	}

	@Override
	public void setProjectionCoordinatesAdjustedForData(Boolean isProjectionCoordinatesAdjustedForData, boolean applyRecursiveToChildren)
	{
		// The booleans are boxed for the event, so listeners receive Boolean values.
		boolean old = isProjectionCoordinatesAdjustedForData();
		_projectionCoordinatesAdjustedForData = isProjectionCoordinatesAdjustedForData;
		_propertyChangeHandler.firePropertyChange(PROJECTIONCOORDINATESADJUSTEDFORDATACHANGED, old, isProjectionCoordinatesAdjustedForData());
	}

	@Override
	public boolean isProjectionCoordinatesAdjustedForDataInherited()
	{
		return _parent != null && _projectionCoordinatesAdjustedForData == null;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="LayerControl and Options Regions">
	@Override
	public ILayerControlSettings getLayerControl()
	{
		return isLayerControlInherited() ? _parent.getLayerControl() : _layerControl;
	}

	@Override
	public void setLayerControl(ILayerControlSettings layerControl)
	{
		setLayerControl(layerControl, false);
	}

	/**
	 * A layer control given here that belongs to another level is copied into this level's node.
	 */
	@Override
	public void setLayerControl(ILayerControlSettings layerControl, boolean applyRecursiveToChildren)
	{
		// The old control is detached first so it no longer forwards its changes to this level.
		if (_layerControl instanceof WorkspaceLayerControl)
		{
			((WorkspaceLayerControl) _layerControl).removeChangeListener(this);
		}
		if (layerControl == null)
		{
			_layerControl = null;
			// At the root, the field becomes null but nothing is inherited, so getLayerControl
			// then returns null. The stored child node is removed only for a level that has a
			// parent.
			if (_parent != null)
			{
				WorkspaceLayerControl.removeChildNode(this);
			}
		}
		else
		{
			// A control of another type, or one owned by another level, is wrapped in a new
			// WorkspaceLayerControl owned by this level. The stored object is then not the
			// caller's object, and the cast below always holds.
			if (!(layerControl instanceof WorkspaceLayerControl) || ((WorkspaceLayerControl) layerControl).getParent() != this)
			{
				layerControl = new WorkspaceLayerControl(this, layerControl);
			}
			_layerControl = layerControl;
			((WorkspaceLayerControl) _layerControl).addChangeListener(this);
		}
		_propertyChangeHandler.firePropertyChange(LAYERSETTINGSCHANGED, null, getLayerControl());
	}

	@Override
	public boolean isLayerControlInherited()
	{
		return _parent != null && _layerControl == null;
	}

	@Override
	public ITimeSeriesSaveOptions getTimeSeriesSaveOptions()
	{
		return isTimeSeriesSaveOptionsInherited() ? _parent.getTimeSeriesSaveOptions() : _timeSeriesSaveOptions;
	}

	@Override
	public void setTimeSeriesSaveOptions(ITimeSeriesSaveOptions options)
	{
		setTimeSeriesSaveOptions(options, false);
	}

	@Override
	public void setTimeSeriesSaveOptions(ITimeSeriesSaveOptions options, boolean applyRecursiveToChildren)
	{
		_timeSeriesSaveOptions = options;
		_propertyChangeHandler.firePropertyChange(OUTPUTINFORMATIONCHANGED, null, getTimeSeriesSaveOptions());
	}

	@Override
	public boolean isTimeSeriesSaveOptionsInherited()
	{
		return _parent != null && _timeSeriesSaveOptions == null;
	}

	@Override
	public ITINProviderManager getTinProviderManager()
	{
		// A null manager climbs to the parent. At the root, null is returned.
		return _tinProviderManager == null && _parent != null ? _parent.getTinProviderManager() : _tinProviderManager;
	}

	@Override
	public void setTinProviderManager(ITINProviderManager tinProviderManager)
	{
		// No old value is captured, so the event carries only the new effective manager.
		_tinProviderManager = tinProviderManager;
		fireTinProviderSettingsChangedEvent();
	}

	@Override
	public void fireTinProviderSettingsChangedEvent()
	{
		_propertyChangeHandler.firePropertyChange(TINPROVIDERSETTINGSCHANGED, null, getTinProviderManager());
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Annotation Regions">
	@Override
	public List<IAnnotationFile> getAnnotationFiles(boolean includeHidden)
	{
		// An inherited list is fetched from the parent with hidden files included. The result is
		// always a fresh list, empty when there are none, so callers can change it without
		// touching the stored list. The entries themselves are shared.
		List<IAnnotationFile> files = isAnnotationLayerInherited() ? _parent.getAnnotationFiles(true) : _annotationFiles;
		List<IAnnotationFile> result = new ArrayList<IAnnotationFile>();
		if (files != null)
		{
			// Inactive files are listed too: the tree shows them greyed with an Activate command, and
			// the annotation layer skips them itself.
			result.addAll(files);
		}
		return result;
	}

	@Override
	public void setAnnotationFiles(List<IAnnotationFile> annotationFiles)
	{
		setAnnotationFiles(annotationFiles, false);
	}

	@Override
	public void setAnnotationFiles(List<IAnnotationFile> annotationFiles, boolean applyRecursiveToChildren)
	{
		// The list is copied, so later changes to the caller's list do not reach this level. Null
		// makes the list inherited.
		_annotationFiles = annotationFiles == null ? null : new ArrayList<IAnnotationFile>(annotationFiles);
		fireAnnotationLayerPropertyChangedEvent();
	}

	@Override
	public boolean isAnnotationLayerInherited()
	{
		return _parent != null && _annotationFiles == null;
	}

	@Override
	public void fireAnnotationLayerPropertyChangedEvent()
	{
		// Listeners receive a fresh copy of the effective list, not the stored one.
		_propertyChangeHandler.firePropertyChange(ANNOTATIONLAYERCHANGED, null, getAnnotationFiles(true));
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Active and Hidden Regions">
	@Override
	public boolean isTreeActive()
	{
		// Example: root active, session inactive, map active; the map's result is false because
		// the session is inactive.
		return _isActive && (_parent == null || _parent.isTreeActive());
	}

	@Override
	public boolean isActive()
	{
		return _isActive;
	}

	/**
	 * Activating a hidden level shows it again.
	 */
	@Override
	public void setActive(boolean value)
	{
		// Deactivating leaves the hidden flag as it is.
		_isActive = value;
		if (value)
		{
			_isHidden = false;
		}
	}

	@Override
	public boolean isHidden()
	{
		return _isHidden;
	}

	/**
	 * Hiding a level also makes it inactive.
	 */
	@Override
	public void setHidden(boolean isHidden)
	{
		// Un-hiding leaves the level inactive. After a hide then an un-hide, setActive(true) is
		// still needed.
		_isHidden = isHidden;
		if (isHidden)
		{
			_isActive = false;
		}
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Zoom and Listener Regions">
	@Override
	public void fireZoomToMapEvent(IGeoData geodata, boolean include)
	{
		// All three overloads fire under the same two property names. Listeners tell the target
		// apart by the new value's type: IGeoData, a List, or a LatLonBox.
		_propertyChangeHandler.firePropertyChange(include ? ZOOMTOMAPINCLUDE : ZOOMTOMAP, null, geodata);
	}

	@Override
	public void fireZoomToMapEvent(List<IGeoData> geodata, boolean include)
	{
		_propertyChangeHandler.firePropertyChange(include ? ZOOMTOMAPINCLUDE : ZOOMTOMAP, null, geodata);
	}

	@Override
	public void fireZoomToMapEvent(LatLonBox value, boolean include)
	{
		_propertyChangeHandler.firePropertyChange(include ? ZOOMTOMAPINCLUDE : ZOOMTOMAP, null, value);
	}

	@Override
	public Map<String, Object> getWeakProperties()
	{
		// The live shared map is returned, not a copy.
		return _weakProperties;
	}

	@Override
	public void addWeakPropertyChangeListener(PropertyChangeListener listener)
	{
		_propertyChangeHandler.addPropertyChangeListener(listener);
	}

	@Override
	public void removeWeakPropertyChangeListener(PropertyChangeListener listener)
	{
		_propertyChangeHandler.removePropertyChangeListener(listener);
	}

	/**
	 * Changes in this level's layer control and TIN provider settings are passed on to the
	 * listeners of this level.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		try
		{
			// The event is re-fired under its original name and values, so listeners cannot tell
			// it came from the layer control. A listener's exception is logged here and does not
			// reach the control that sent the event.
			_propertyChangeHandler.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
		}
	}
	//</editor-fold>
}
