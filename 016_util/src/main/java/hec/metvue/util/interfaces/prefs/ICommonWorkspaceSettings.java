/*
 * Declares a workspace settings node that has a parent of the same type and a java.util.prefs
 * Preferences node behind it. Most groups offer a getter, a one-argument setter, a two-argument
 * setter with an isInherited flag and an is...Inherited query, so a value can be recorded either
 * as set on this node or as inherited. Groups with a fire method let callers raise a notification
 * without changing the value. Listeners are added and removed through the weak listener methods.
 * saveSettings declares a checked Exception while deleteSettings declares none.
 */
package hec.metvue.util.interfaces.prefs;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.primitives.LatLonBox;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.Preferences;

public interface ICommonWorkspaceSettings
{	  
	/**
	 * Every constant's value is the lower-case spelling of its own name; compare event names
	 * against these constants rather than typed literals, since a spelling mismatch in a String
	 * comparison simply fails to match.
	 */
	public static final String WORKSTATIONMANAGERCHANGED = "workstationmanagerchanged";   
	public static final String SCALEDEFINITIONCHANGED = "scaledefinitionchanged";   
	public static final String PALETTEDEFINITIONCHANGED = "palettedefinitionchanged";   
	public static final String ATTRIBUTEDEFINITIONCHANGED = "attributedefinitionchanged";
	public static final String SCALENAMECHANGED = "scalenamechanged";   
	public static final String PALETTENAMECHANGED = "palettenamechanged";   
	public static final String ATTRIBUTENAMECHANGED = "attributenamechanged";
	public static final String BORDERSANDLAYERSCHANGED = "bordersandlayerschanged";   
	public static final String BASINAVERAGEBORDERSANDLAYERSCHANGED = "basinaveragebordersandlayerschanged";   
	public static final String ZIPFILEUNZIPLOCATIONCHANGED = "zipfileunziplocationchanged";
	public static final String MAPPROJECTIONCOORDINATECONVERTERCHANGED = "mapprojectioncoordinateconverterchanged";
	public static final String PROJECTIONCOORDINATESADJUSTEDFORDATACHANGED = "projectioncoordinatesadjustedfordatachanged";
	public static final String LAYERSETTINGSCHANGED = "layersettingschanged";
	public static final String FORCEPROPERTIESNODEREFRESH = "forcepropertiesnoderefresh";
	public static final String MAPWINDOWBACKGROUNDCOLORCHANGED = "mapwindowbackgroundcolorchanged";
	public static final String TIMEZONEFORDISPLAYCHANGED= "timezonefordisplaychanged";
	
	public static final String TINPROVIDERSETTINGSCHANGED = "tinprovidersettingschanged"; 
	public static final String TINGRIDCHANGED = "tingridchanged"; 
	  
	public static final String MAPFILESEARCHLOCATIONCHANGED = "mapfilesearchlocationchanged";
	
	public static final String BASINAVERAGEMAPFILESEARCHLOCATIONCHANGED = "basinaveragemapfilesearchlocationchanged";
	
	public static final String UNITSYSTEMCHANGED= "unitsystemchanged";
	
	public static final String OUTPUTINFORMATIONCHANGED= "outputinformationchanged";
	
	/**
	 * Two separate zoom names exist, alongside the include flag that each fireZoomToMapEvent
	 * overload takes.
	 */
	public static final String ZOOMTOMAP = "zoomtomap";
	public static final String ZOOMTOMAPINCLUDE = "zoomtomapinclude";

	public static final String ANNOTATIONFILESEARCHLOCATIONCHANGED = "annotationfilesearchlocationchanged";
	
	public static final String ANNOTATIONLAYERCHANGED= "annotationlayerchanged";

	/**
	 * Gives the enclosing settings of the same type, letting callers walk up a chain of settings
	 * nodes.
	 */
	ICommonWorkspaceSettings getParent();
	IDepthAreaDurationOptions getDepthAreaDurationOptions();
	String getName();
	 
	/**
	 * Exposes the backing preferences node; writing to it directly goes around the typed setters
	 * and any notifications they raise.
	 */
	Preferences getNode();
	/**
	 * Declared to throw Exception, so callers must catch or propagate a failed save.
	 */
	void saveSettings() throws Exception;
	void deleteSettings();
	/**
	 * Raises the unit-system notification on demand; no unit-system property is declared here, so
	 * this is the only unit-system member.
	 */
	void fireUnitSystemChangedEvent();
	
	//<editor-fold defaultstate="collapsed" desc="Scale Regions">
	public String getScaleName();
	public boolean isScaleNameInherited();
	public void setScaleName(String scaleName);
	/**
	 * The two-argument form records explicitly whether the value is inherited, which the matching
	 * is...Inherited query reads back; the one-argument form leaves that flag to the
	 * implementation. The same shape repeats in most groups below.
	 */
	public void setScaleName(String scaleName, boolean isInherited);
	public void fireScaleDefinitionChangedEvent();
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="Palette Regions">  
	public String getPaletteName();
	public void setPaletteName(String palettePath);
	public void setPaletteName(String palettePath, boolean isInherited);
	public boolean isPaletteNameInherited();
	public void firePaletteDefinitionChangedEvent();
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="AttributeSchema Regions">  
	public String getAttributeSchemaName();
	public void setAttributeSchemaName(String palettePath);
	public void setAttributeSchemaName(String palettePath, boolean isInherited);
	public boolean isAttributeSchemaNameInherited();
	public void fireAttributeSchemaDefinitionChangedEvent();
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="Tempfile Location Regions">  
	public String getTempfilesLocation();
	//</editor-fold>
	 
	//<editor-fold defaultstate="collapsed" desc="Zipfile Folder Regions">  
	void setZipFileUnzipLocation(String value);
	void setZipFileUnzipLocation(String value, boolean isInherited);
	boolean isZipFileUnzipLocationInherited();
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="Borders And Layers Regions">
	public List<IGeoData> getBordersAndLayers();
	public void setBordersAndLayers(List<IGeoData> value);
	public void setBordersAndLayers(List<IGeoData> value, boolean isInherited);
	/**
	 * Declared apart from the setters, so callers can raise the borders-and-layers notification
	 * without supplying a new list.
	 */
	public void fireBordersAndLayersPropertyChangedEvent();
	public boolean isBordersAndLayersInherited();
	/**
	 * Takes its own list argument, so the layers brought into view need not be the stored list.
	 */
	public void includeBordersAndLayersInView(List<IGeoData> bordersAndLayers); 
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="BasinAverageBorders And Layers Regions">
	public List<IGeoData> getBasinAverageBordersAndLayers();
	/**
	 * Same shape as the borders-and-layers group, but for a separate basin-average list with its
	 * own inherited flag, fire method and include method.
	 */
	public void setBasinAverageBordersAndLayers(List<IGeoData> value);
	public void setBasinAverageBordersAndLayers(List<IGeoData> value, boolean isInherited);
	public void fireBasinAverageBordersAndLayersPropertyChangedEvent();
	public boolean isBasinAverageBordersAndLayersInherited();
	public void includeBasinAverageBordersAndLayersInView(List<IGeoData> bordersAndLayers); 
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="MapWindowBackgroundColor Regions">
	public Color getMapWindowBackgroundColor();
	public void setMapWindowBackgroundColor(Color mapWindowBackgroundColor); 
	public void setMapWindowBackgroundColor(Color mapWindowBackgroundColor, boolean isInherited);
	public boolean isMapWindowBackgroundColorInherited();
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="TimeZoneForDisplay Regions">
	public TimeZone getTimeZoneForDisplay();
	public void setTimeZoneForDisplay(TimeZone timeZoneForDisplay);
	public void setTimeZoneForDisplay(TimeZone timeZoneForDisplay, boolean isInherited);
	public boolean isTimeZoneForDisplayInherited();
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="MapProjectionCoordinateConverter Regions">
	public ICoordinateConversion getMapProjectionCoordinateConverter();
	public void setMapProjectionCoordinateConverter(
			ICoordinateConversion mapProjectionCoordinateConverter);
	public void setMapProjectionCoordinateConverter(
			ICoordinateConversion mapProjectionCoordinateConverter, boolean isInherited);
	public boolean isMapProjectionCoordinateConverterInherited();
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="IsProjectionCoordinatesAdjustedForData Regions">
	public boolean isProjectionCoordinatesAdjustedForData();
	/**
	 * The setters take a boxed Boolean while the getter returns a primitive boolean, so null is
	 * accepted by the signature and the getter still has to answer true or false.
	 */
	public void setProjectionCoordinatesAdjustedForData(Boolean isProjectionCoordinatesAdjustedForData);
	public void setProjectionCoordinatesAdjustedForData(Boolean isProjectionCoordinatesAdjustedForData, boolean isInherited);
	public boolean isProjectionCoordinatesAdjustedForDataInherited();
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="LayerControl Regions">
	public ILayerControlSettings getLayerControl();
	public void setLayerControl(ILayerControlSettings layerControl);
	public void setLayerControl(ILayerControlSettings layerControl, boolean isInherited);
	public boolean isLayerControlInherited(); 
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="TimeSeriesSaveOptions Regions">
	public void setTimeSeriesSaveOptions(ITimeSeriesSaveOptions options);
	public ITimeSeriesSaveOptions getTimeSeriesSaveOptions(); 
	public boolean isTimeSeriesSaveOptionsInherited(); 
	public void setTimeSeriesSaveOptions(ITimeSeriesSaveOptions options, boolean isInherited);
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="TinProviderManager Regions">   
	/**
	 * @return the TINProviderManager
	 */
	ITINProviderManager getTinProviderManager();
	/**
	 * Unlike most groups, the TIN provider manager has only a plain setter, with no isInherited
	 * variant and no inherited query.
	 */
	void setTinProviderManager(ITINProviderManager tinProviderManager);
	void fireTinProviderSettingsChangedEvent();
	//</editor-fold> 
	
	//<editor-fold defaultstate="collapsed" desc="Files and View Regions">   
	/**
	 * @return the MapfileFolder
	 */
	String getMapFilesLocation();
	void setMapFilesLocation(String value);
	/**
	 * The map file and basin-average map file locations are separate string properties, each with
	 * its own inherited flag.
	 */
	void setMapFilesLocation(String value, boolean isInherited);
	boolean isMapFilesLocationInherited();
	
	/**
	 * @return the BasinAverageMapfileFolder
	 */
	String getBasinAverageMapFilesLocation();
	void setBasinAverageMapFilesLocation(String value);
	void setBasinAverageMapFilesLocation(String value, boolean isInherited);
	boolean isBasinAverageMapFilesLocationInherited();
	
	/**
	 * @return the AnnotationFilesLocation
	 */
	String getAnnotationFilesLocation();
	void setAnnotationFilesLocation(String value);
	void setAnnotationFilesLocation(String value, boolean isInherited);
	boolean isAnnotationFilesLocationInherited();
	
	/**
	 * @return the AnnotationFiles
	 */
	List<IAnnotationFile> getAnnotationFiles(boolean includeHidden);
	/**
	 * The getter's includeHidden argument selects whether hidden entries are returned, while the
	 * setters take one full list.
	 */
	void setAnnotationFiles(List<IAnnotationFile> annotationFiles);
	void setAnnotationFiles(List<IAnnotationFile>annotationFiles,
			boolean isInherited);
	/**
	 * The inherited query for the annotation file list is named isAnnotationLayerInherited; no
	 * isAnnotationFilesInherited is declared.
	 */
	boolean isAnnotationLayerInherited();
	void fireAnnotationLayerPropertyChangedEvent();
	
	
	/**
	 * isTreeActive is a separate query from isActive, so a node's own active flag and the
	 * tree-level state are asked for apart.
	 */
	boolean isTreeActive();
	 
	boolean isActive();
	void setActive(boolean value);
	/**
	 * Hidden is a flag of its own, independent of active here.
	 */
	boolean isHidden();
	void setHidden(boolean isHidden);
	/**
	 * The three overloads take one IGeoData, a list of them, or a LatLonBox, each with the same
	 * include flag.
	 */
	void fireZoomToMapEvent(IGeoData geodata, boolean include);
	void fireZoomToMapEvent(List<IGeoData> geodata, boolean include);
	public void fireZoomToMapEvent(LatLonBox value, boolean include);
	/**
	 * Values are typed Object, so readers must cast each one to the type they expect.
	 */
	Map<String, Object> getWeakProperties();
	/**
	 * Listeners receive java.beans PropertyChangeEvent objects through propertyChange; the string
	 * constants above are names they can test with getPropertyName.
	 */
	public void addWeakPropertyChangeListener(PropertyChangeListener listener);
	
	public void removeWeakPropertyChangeListener(PropertyChangeListener listener);

	//</editor-fold>

}
