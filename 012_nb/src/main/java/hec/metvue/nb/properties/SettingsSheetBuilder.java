/*
 * Fills a NetBeans property Sheet with grouped sets of properties that edit a workspace settings
 * object, and removes those sets again. populateWorkspaceSettingsPropertySet is the entry point.
 * It can first add project-wide sets bound to the WorkstationManager singleton. It then adds the
 * general properties set, the layer sets from addLayerSheets and a layer visibility set, each
 * bound to the given settings. Sets are told apart by name, so putting one under a name already in
 * the sheet replaces it, and the "tabName" value groups sets into tabs. The TIN methods separately
 * fill and remove only the default properties set, with read-only metadata strings.
 */
package hec.metvue.nb.properties;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.properties.reflect.ReadWriteBooleanProperty;
import hec.metvue.nb.properties.reflect.ReadWriteIntegerProperty;
import hec.metvue.nb.properties2.ReadWriteSettingProperty;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IDrawPolygonZAttribs;
import hec.metvue.util.interfaces.prefs.ILayerObject;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.tin.ITINMetaData;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class SettingsSheetBuilder
{

	/**
	 * Each group is wrapped in its own try, so a failure in the general properties does not stop
	 * the layer sets from being built; within a group, a failure drops the properties after the
	 * failing one.
	 */
	public static void populateWorkspaceSettingsPropertySet(final ICommonWorkspaceSettings settings, final Sheet ss,
			boolean addGlobalSheets)
	{
		if (addGlobalSheets)
		{
			// Global sets edit the WorkstationManager singleton, not the settings passed in,
			// whatever kind of workspace this sheet is for.
			addGlobalSheets(ss);
		}

		// Reuses the sheet's existing default properties set so properties already on it are kept;
		// otherwise a fresh set is made under the same Sheet.PROPERTIES name.
		Sheet.Set set = ss.get(Sheet.PROPERTIES);
		if (set == null)
		{
			set = Sheet.createPropertiesSet();
		}

		try
		{
			set.put(new MapWindowBackgroundColorProperty(settings));
			set.put(new ScaleNameProperty(settings));
			set.put(new PaletteNameProperty(settings));
			set.put(new AttributeSchemaPropertyNode(settings));
			set.put(new WorkspaceCommentProperty(settings));

			// The time zone property is added only for a workstation manager ("Project") or a work
			// session ("Session"). If settings implements both, the later check wins and it is
			// labelled "Session"; any other settings type gets no time zone property.
			String ownerType = null;
			if (settings instanceof IWorkstationManager)
			{
				ownerType = "Project";
			}
			if (settings instanceof IWorkSession)
			{
				ownerType = "Session";
			}

			if (ownerType != null)
			{
				set.put(new TimeZoneProperty(settings, ownerType));
			}

		} catch (Exception ex)
		{
			// Properties put before a failing constructor stay in the set, and the set is still
			// added to the sheet below.
			Logger.getLogger(SettingsSheetBuilder.class.getName()).log(Level.WARNING, ex.toString(), ex);
		}

		// Put back even when it was fetched from the sheet; this replaces the stored set under its
		// own name.
		ss.put(set);

		try
		{
			// add polygon and layer settings sheet data
			addLayerSheets(ss, settings);
			// A new set on every call, named LAYER_SET_NAME, so it replaces any earlier layer
			// visibility set; the ordering entry goes in ahead of the per-layer entries.
			Sheet.Set layerSet = new Sheet.Set();
			layerSet.setDisplayName("Layers to Show");
			layerSet.setName(LAYER_SET_NAME);
			layerSet.setShortDescription("This controls what layers are shown on the maps panel(s)");
			// Shown on the "Map Layers" tab, separate from the "Layer Settings" tab that
			// addLayerSheets uses.
			layerSet.setValue("tabName", MAP_LAYERS_TITLE);
			layerSet.put(new LayerOrderingProperty(settings));

			// One visibility property for each layer the layer control lists at the moment this
			// runs.
			for (ILayerObject layer : settings.getLayerControl().getLayers())
			{
				layerSet.put(new LayerVisibilityProperty(settings, layer));
			}

			ss.put(layerSet);

		} catch (Exception ex)
		{
			// If the layer list or a visibility property fails, the layer set is not added, while
			// the sets from addLayerSheets remain.
			Logger.getLogger(SettingsSheetBuilder.class.getName()).log(Level.WARNING, ex.toString(), ex);
		}
	}

	/**
	 * Names that identify each Sheet.Set; putting a set with one of these names replaces the set
	 * already stored under it.
	 */
	private static final String GLOBAL_SET_NAME = "globalset";
	private static final String PRINTING_SET_NAME = "printingset";
	private static final String IMAGE_SET_NAME = "imageset";
	private static final String PERFORMANCE_SET_NAME = "performanceset";
	private static final String INTERNET_MAP_SET_NAME = "internetmapset";
	private static final String ANNOTATION_SET_NAME = "annotationset";
	private static final String TIN_MEASUREMENT_SET_NAME = "tinmeasurementset";
	private static final String TIN_GRID_SET_NAME = "tingridset";
	private static final String CONTOUR_SET_NAME = "contourset";
	private static final String POLYGON_AVG_SET_NAME = "polygonavgset";
	private static final String LAYER_SET_NAME = "layerset";
	private static final String MAP_LAYER_SET_NAME = "maplayerset";
	private static final String GAGE_INTERP_SET_NAME = "gageinterpset";

	/**
	 * Values for the "tabName" attribute; sets with equal values are shown together on one tab.
	 */
	private static final String LAYER_SETTINGS_TITLE = "Layer Settings";
	private static final String MAP_LAYERS_TITLE = "Map Layers";

	private static final String INDENT = "     ";

	// Add global settings sheets
	private static void addGlobalSheets(final Sheet ss)
	{
		// Builds four sets, all on the "Global Settings" tab and all bound to
		// WorkstationManager.getWorkstationManager(): project settings, print/image, image and
		// performance. Each set is put into the sheet before the next is built, so an exception
		// that escapes ends the method with the earlier sets already in place.
		try
		{
			// add a new property set to the sheet
			Sheet.Set setGlobal = Sheet.createPropertiesSet();
			setGlobal.setDisplayName("Project Settings");
			setGlobal.setName(GLOBAL_SET_NAME);
			setGlobal.setValue("tabName", "Global Settings");
			setGlobal.setShortDescription("Project wide settings used by all sessions and map panels");

			// Global Settings
			setGlobal.put(new UnitSystemProperty(WorkstationManager.getWorkstationManager()));
			setGlobal.put(new PaletteEditorProperty(WorkstationManager.getWorkstationManager()));
			setGlobal.put(new ScalePropertyNode(WorkstationManager.getWorkstationManager()));
			setGlobal.put(new AttributeEditorProperty(WorkstationManager.getWorkstationManager()));

			// These properties are looked up by method name through reflection. If any one lookup
			// fails, the properties after it in this block are skipped silently, while setGlobal is
			// still added.
			try
			{
				// getMethod finds public methods on the runtime class of the manager; Boolean.TYPE
				// requires the setter to take a primitive boolean, not a Boolean.
				setGlobal.put(new ReadWriteBooleanProperty(WorkstationManager.getWorkstationManager(),
						WorkstationManager.getWorkstationManager().getClass().getMethod("isReverseMouseWheel"),
						WorkstationManager.getWorkstationManager().getClass().getMethod("setReverseMouseWheel",
								Boolean.TYPE),
						"reversemousewheel", "Reverse Mouse Wheel Action",
						"This reverses the zoom direction when the mouse wheel is used."));

				setGlobal.put(new ReadWriteBooleanProperty(WorkstationManager.getWorkstationManager(),
						WorkstationManager.getWorkstationManager().getClass().getMethod("isShowDms"),
						WorkstationManager.getWorkstationManager().getClass().getMethod("setShowDms", Boolean.TYPE),
						"showdms", "Status bar shows DMS",
						"When selected the status bar show Lon/Lat in DMS. Unselected mode uses decimal degrees."));

				setGlobal.put(new ReadWriteBooleanProperty(WorkstationManager.getWorkstationManager(),
						WorkstationManager.getWorkstationManager().getClass().getMethod("isAutoEncompassMapsWhenAdded"),
						WorkstationManager.getWorkstationManager().getClass()
								.getMethod("setAutoEncompassMapsWhenAdded", Boolean.TYPE),
						"autoencompassmapswhenadded",
						"Auto Encompass Maps",
						"<html>When new maps are added to a map panel<br>this option will adjust the current view to include them.</html>"));
			} catch (Exception ignorable)
			{
			}

			ss.put(setGlobal);

			// Print/Image Settings
			Sheet.Set setPrinting = Sheet.createPropertiesSet();
			setPrinting.setDisplayName("Print/Image Settings");
			setPrinting.setName(PRINTING_SET_NAME);
			setPrinting.setValue("tabName", "Global Settings");
			setPrinting.setShortDescription("Settings used for both printing and imaging saving");
			setPrinting.put(new BlackWhiteSwitchingProperty(WorkstationManager.getWorkstationManager()));
			setPrinting.put(new AddTitleProperty(WorkstationManager.getWorkstationManager()));
			setPrinting.put(new PrintingTitleFontProperty(WorkstationManager.getWorkstationManager()));
			setPrinting.put(new TitleFontColorProperty(WorkstationManager.getWorkstationManager()));
			setPrinting.put(new IncludeLegendProperty(WorkstationManager.getWorkstationManager()));
			setPrinting.put(new BorderWidthProperty(WorkstationManager.getWorkstationManager()));
			setPrinting.put(new BorderColorProperty(WorkstationManager.getWorkstationManager()));

			ss.put(setPrinting);

			// Image Settings
			Sheet.Set setImage = Sheet.createPropertiesSet();
			setImage.setDisplayName("Image Settings");
			setImage.setName(IMAGE_SET_NAME);
			setImage.setValue("tabName", "Global Settings");
			setImage.setShortDescription("Settings related solely to image saving");
			setImage.put(new ImageFormatProperty(WorkstationManager.getWorkstationManager()));
			setImage.put(new ImageResolutionProperty(WorkstationManager.getWorkstationManager()));
			setImage.put(new ImageCompressionProperty(WorkstationManager.getWorkstationManager()));
			setImage.put(new ImageSizeProperty(WorkstationManager.getWorkstationManager()));
			setImage.put(new ImageBackgroundProperty(WorkstationManager.getWorkstationManager()));
			setImage.put(new ImageNamingProperty(WorkstationManager.getWorkstationManager()));
			setImage.put(new ImageOutputDirProperty(WorkstationManager.getWorkstationManager()));
			ss.put(setImage);

			// Performance Settings
			Sheet.Set setPerformance = Sheet.createPropertiesSet();
			setPerformance.setDisplayName("Performance Settings");
			setPerformance.setName(PERFORMANCE_SET_NAME);
			setPerformance.setValue("tabName", "Global Settings");
			setPerformance.setShortDescription(
					"Settings used to balance the performance and memory consumption of the program");
			// Unlike the project set, a failed lookup here is logged at INFO; the boolean property
			// is kept if only the integer lookup fails, and the set is added either way.
			try
			{
				setPerformance.put(new ReadWriteBooleanProperty(WorkstationManager.getWorkstationManager(),
						WorkstationManager.getWorkstationManager().getClass().getMethod("isAllowOptimizedDrawing"),
						WorkstationManager.getWorkstationManager().getClass().getMethod("setAllowOptimizedDrawing",
								Boolean.TYPE),
						"allowoptimizeddrawing",
						"Allow Optimized Drawing",
						"<html>Selecting this can dramatically improve performance<br>with large datasets and should always be enabled unless problems occur.<br><br>Disable this if drawing anomalies occur in map panels.</html>"));

				// Looked up with Integer.TYPE, so the setter must take a primitive int.
				setPerformance.put(new ReadWriteIntegerProperty(WorkstationManager.getWorkstationManager(),
						WorkstationManager.getWorkstationManager().getClass()
								.getMethod("getOptimizedDrawingPixelsPerCellLimit"),
						WorkstationManager.getWorkstationManager().getClass()
								.getMethod("setOptimizedDrawingPixelsPerCellLimit", Integer.TYPE),
						"optimizeddrawingpixelspercelllimit",
						"Cell Size Limit",
						"<html>This specifies the upper limit on the number of pixels in the map panel that can be represented<br>by a grid cell. Once the ratio of pixels per grid cell falls below this the program reverts to normal<br>drawing methods. A larger number means that images draw more efficiently but the resultant images<br>begin to appear 'pixelated' if the number is too large. The default value for this is 2</html>"));
			} catch (Exception ex)
			{
				Logger.getLogger(SettingsSheetBuilder.class.getName()).log(Level.INFO, "Warning. Property could not be set", ex);
			}

			ss.put(setPerformance);

		} catch (Exception ex)
		{
			// Catches failures from the fixed property constructors outside the inner try blocks;
			// sets not yet put at that point are missing from the sheet.
			Logger.getLogger(SettingsSheetBuilder.class.getName()).log(Level.WARNING, ex.toString(), ex);
		}

	}

	// add layer settings sheets
	private static void addLayerSheets(final Sheet ss, final ICommonWorkspaceSettings settings)
	{
		// Builds seven sets on the "Layer Settings" tab, reusing one variable: internet map,
		// annotation, contour, polygon averages, TIN measurement, TIN grid and map layer. One
		// outer try covers all of them, so a failure stops the build there: sets already put stay
		// in the sheet, and the set being built and all later ones are dropped.
		Sheet.Set set;

		try
		{

			// Internet Map Settings
			set = Sheet.createPropertiesSet();
			set.setDisplayName("Internet Map Settings");
			set.setName(INTERNET_MAP_SET_NAME);
			set.setValue("tabName", LAYER_SETTINGS_TITLE);
			set.setShortDescription("Settings related to the Internet Maps");
			set.put(new InternetMapProviderProperty(settings));
			set.put(new InternetMapOpacityProperty(settings));
			ss.put(set);

			// Annotation Settings
			set = Sheet.createPropertiesSet();
			set.setDisplayName("Annotation Settings");
			set.setName(ANNOTATION_SET_NAME);
			set.setValue("tabName", LAYER_SETTINGS_TITLE);
			set.setShortDescription("Settings related to the annotation layer");
			set.put(new AutosaveAnnotationPropertyNode(settings));
			ss.put(set);

			// Contour Settings
			set = Sheet.createPropertiesSet();
			set.setDisplayName("Contour Settings");
			set.setName(CONTOUR_SET_NAME);
			set.setValue("tabName", LAYER_SETTINGS_TITLE);
			set.setShortDescription("Contouring Parameters for the related map panel(s)");
			set.put(new ContourIntervalProperty(settings));
			set.put(new ContourLevelsProperty(settings));
			set.put(new FilletPointCountPropertyNode(settings));
			ss.put(set);

			// Polygon Measurement Settings
			set = Sheet.createPropertiesSet();
			set.setDisplayName("Polygon/Basin Averages Settings");
			set.setName(POLYGON_AVG_SET_NAME);
			set.setValue("tabName", LAYER_SETTINGS_TITLE);
			set.setShortDescription("Settings for Polygon/Basin Average Parameters for the related map panel(s)");

			// Each polygon-average property gets the layer control plus the name of the getter
			// that returns the display settings, while its accessor Methods are resolved on the
			// class of the display settings object returned now. If a method name does not match,
			// getMethod throws NoSuchMethodException, and the outer catch then drops this set and
			// every later one.
			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isIgnorePaletteTransparency"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setIgnorePaletteTransparency", Boolean.TYPE),
					"ignorepalettetransparency",
					"Ignore Palette Transparency",
					"If checked, the transparency portion of the color levels is not used."));

			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isIgnorePaletteFillPatterns"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setIgnorePaletteFillPatterns", Boolean.TYPE),
					"ignorepalettefillpatterns",
					"Ignore Palette Fill Pattern",
					"If checked, the fill pattern portion of the color levels is not used."));

			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isUseSolidBackgroundUnderText"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setUseSolidBackgroundUnderText", Boolean.TYPE),
					"usesolidbackgroundundertext",
					"Use solid color under text",
					"If checked, regardless of any pattern of the palette level, a solid color is used under the label."));

			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isDrawPolygonName"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setDrawPolygonName", Boolean.TYPE),
					"drawpolygonnamenode",
					"Display Polygon Names",
					"If checked, the names of the polygons, if known, are shown at the center of the polygon."));

			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isDrawPolygonAvgZValueTotalArea"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setDrawPolygonAvgZValueTotalArea", Boolean.TYPE),
					"drawpolygonavgzvaluenode",
					"Display Polygon Averages for Polygon Area",
					"Display the average measurement value of the polygons based on the total area of the polygon. With this method the computed volume is applied to the total polygon area regardless of TIN coverage. This is appropriate when the portion of the polygon outside of the TIN umbrella or under undefined portions of a TIN should be considered as zero."));

			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isDrawPolygonAvgZValueIntersectedArea"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setDrawPolygonAvgZValueIntersectedArea", Boolean.TYPE),
					"drawpolygonavgzvalueintersectedareanode",
					"Display Polygon Averages for Intersected Area",
					"Display the average measurement value of the polygons based on the TIN/polygon intersected area. With this method the computed volume is applied only to the intersected area of TIN coverage. This is appropriate when the portion of the polygon outside of the TIN umbrella or under undefined portions of a TIN should be excluded from consideration."));

			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isDrawPolygonVolumeEquivalent"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setDrawPolygonVolumeEquivalent", Boolean.TYPE),
					"drawpolygonvolumeequivalentnode",
					"Display Polygon Volume Equivalents",
					"If checked, the volume equivalent of the polygons are shown at the center of the polygon."));

			try
			{
				// Wrapped on its own, so a font property failure is logged at INFO and the
				// remaining polygon properties are still added.
				set.put(new PolygonFontProperty(settings));
			} catch (Exception ex)
			{
				Logger.getLogger(SettingsSheetBuilder.class.getName()).log(Level.INFO, "Warning. Property could not be set", ex);
			}

			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isUseSpecifiedFontColor"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setUseSpecifiedFontColor", Boolean.TYPE),
					"usespecifiedfontcolor",
					"Use Specified Font Color",
					"If checked, use the specified font color. If not set, use inverse polygon color"));

			// This setter is found by its Color parameter type, unlike the Boolean.TYPE setters
			// around it.
			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"getFontColor"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setFontColor", Color.class),
					"fontcolor",
					"Polygon Average Font Color",
					"Set the font color for the polygon averages"));

			set.put(new PolygonDrawOrderProperty(settings));

			set.put(new ReadWriteSettingProperty<>(settings.getLayerControl(),
					"getPolygonAvgZValuesDisplaySettings",
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"isUseLineTypesForPolygons"),
					settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getClass().getMethod(
							"setUseLineTypesForPolygons", Boolean.TYPE),
					"uselinetypesaspolygonsnode",
					"Use Line Types as Polygons",
					"If checked, shapefile Line types can be considered for basing average computation. Normally only Polygon types are used.."));

			// sync up with attributes
			settings.getLayerControl().getPolygonAvgZValuesDisplaySettings()
					.syncPolygonDrawInstanceToAttributeInstances(
							WorkstationManager.getWorkstationManager().getAttributeManager(),
							settings.getAttributeSchemaName(),
							settings.getLayerControl().getPolygonAvgZValuesDisplaySettings()
									.isUseLineTypesForPolygons());

			// The name loop runs after the sync call above, so it sees the attribute list as that
			// call leaves it. One PolygonNameProperty is added per entry, and none if the list is
			// empty.
			for (IDrawPolygonZAttribs attrib : settings.getLayerControl()
					.getPolygonAvgZValuesDisplaySettings().getDrawPolygonZAttribs())
			{
				set.put(new PolygonNameProperty(settings, attrib.getAttributeName()));
			}

			ss.put(set);

			// TIN Measurement Settings
			set = Sheet.createPropertiesSet();

			set.setDisplayName("TIN Measurement Settings");
			set.setName(TIN_MEASUREMENT_SET_NAME);
			set.setValue("tabName", LAYER_SETTINGS_TITLE);
			set.setShortDescription("Settings related to the TIN measurement layer");

			set.put(new IgnorePaletteTransparencyProperty(settings));
			set.put(new GageNameProperty(settings));
			set.put(new GageAmountProperty(settings));
			set.put(new GageLabelScaleColorProperty(settings));
			set.put(new GageLabelFontProperty(settings));
			set.put(new GageLabelForegroundColorProperty(settings));
			set.put(new GageLabelBackgroundColorProperty(settings));
			set.put(new IgnoreLabelBackgroundColorProperty(settings));

			ss.put(set);

			// TIN Grid Settings
			set = Sheet.createPropertiesSet();
			set.setDisplayName("TIN Grid Settings");
			set.setName(TIN_GRID_SET_NAME);
			set.setValue("tabName", LAYER_SETTINGS_TITLE);
			set.setShortDescription("Settings related to the TIN Grid layer");
			set.put(new ShowSparseSearchGridsProperty(settings));
			set.put(new TinGridMissingColorProperty(settings));
			set.put(new TinGridContigColorProperty(settings));
			set.put(new TinGridLineWidthProperty(settings));
			ss.put(set);

			// The last set built, reached only if nothing above threw.
			set = Sheet.createPropertiesSet();
			set.setDisplayName("Map Layer Settings");
			set.setName(MAP_LAYER_SET_NAME);
			set.setValue("tabName", LAYER_SETTINGS_TITLE);
			set.setShortDescription("Settings related to the map layer");
			set.put(new IgnoreVisibilityThresholdProperty(settings));
			ss.put(set);

		} catch (Exception ex)
		{
			Logger.getLogger(SettingsSheetBuilder.class.getName()).log(Level.WARNING, ex.toString(), ex);
		}
	}

	// remove workspace settings sheets
	public static void removeWorkspaceSettingsPropertySets(final Sheet sheet)
	{
		// Takes a snapshot array first, so removing sets does not disturb the loop. Every set
		// present is removed, including the default properties set and sets this class did not
		// add.
		Node.PropertySet[] propertySetsArray;
		propertySetsArray = sheet.toArray();

		for (int i = 0; i < propertySetsArray.length; i++)
		{
			sheet.remove(propertySetsArray[i].getName());
		}
	}

	/**
	 * Lists TIN metadata as read-only string properties in the default properties set. Each entry
	 * is named by a running counter ("0", "1", ...), so entries never clash by name, and the key
	 * fills both the display name and description slots. For example, a map {Cells=100, Units=mm}
	 * gives "0" showing Cells=100 and "1" showing Units=mm, in the map's iteration order.
	 */
	public static void populateTinFilePropertySet(final ICommonWorkspaceSettings settings,
			final ITINMetaData metaData, final Sheet sheet)
	{
		Sheet.Set set = sheet.get(Sheet.PROPERTIES);
		if (set == null)
		{
			set = Sheet.createPropertiesSet();
		}
		try
		{
			if (metaData != null)
			{
				int index = 0;

				// The metadata text is formatted for the settings' display time zone.
				Map<String, String> mdMap = metaData.getMetadataDescription(settings.getTimeZoneForDisplay());
				for (Iterator<Map.Entry<String, String>> i = mdMap.entrySet().iterator(); i.hasNext();)
				{
					Map.Entry<String, String> me = i.next();
					set.put(new StringValueProperty(Integer.toString(index++), me.getKey(), me.getKey(), me.getValue()));
				}
			} else
			{
				// Null metadata gives a single placeholder property instead of an empty set.
				set.put(new StringValueProperty("noread", "TIN properties",
						"Aggregated TIN data properties are unavailable until used", "Unavailable"));
			}
		} catch (Exception ex)
		{
			// If one entry throws, the entries already added stay and the set is still put into
			// the sheet.
			Logger.getLogger(SettingsSheetBuilder.class.getName()).log(Level.INFO, "Warning. Property could not be set", ex);
		}
		sheet.put(set);
	}

	public static void removeTinFilePropertySets(final Sheet sheet)
	{
		// Removes only the default properties set, the one populateTinFilePropertySet fills; all
		// other sets stay.
		sheet.remove(Sheet.PROPERTIES);
	}

}
