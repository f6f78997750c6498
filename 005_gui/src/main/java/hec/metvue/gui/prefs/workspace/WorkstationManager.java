/*
 * Keeps workstation-wide map, mouse and printing preferences in one process-wide instance backed
 * by a java.util.prefs node, and acts as the parent of the work sessions it loads from that node.
 * createWorkstationManager builds the instance, either from a given node or, in the no-argument
 * form, from the file set earlier with setPreferencesFile. Listeners added before the instance
 * exists are queued and attached when it is built, and resetWorkStationManager replaces the
 * instance for a new file. The private constructor creates the scale, palette, attribute, pattern
 * and coordinate-system managers on subnodes and then runs loadSettings, so fields hold stored
 * values or defaults from the start. Setters for values shared with sessions update this level and
 * then pass null down to each session that inherits the value, or to every session when
 * forceAllToInherit is set. saveSettings writes the fields, the child managers and each session
 * back to the node.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.gui.prefs.FileBasedPreferencesFactory;
import hec.metvue.gui.prefs.attribute.AttributeManagerImpl;
import hec.metvue.gui.prefs.coordinate.CoordinateSystemManager;
import hec.metvue.gui.prefs.palette.PaletteManagerImpl;
import hec.metvue.gui.prefs.palette.ScaleManager;
import hec.metvue.gui.prefs.pattern.PatternManagerImpl;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.attribute.IAttributeManager;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemManager;
import hec.metvue.util.interfaces.palette.IPaletteManager;
import hec.metvue.util.interfaces.pattern.IPatternManager;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.AnnotationLayerChoice;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseModeChoice;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseTrackingChoice;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.ZoomOverviewChoice;
import hec.metvue.util.interfaces.scale.IScaleManager;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.UnitConversion;
import hec.metvue.util.util.UnitConversion.UNITFAMILY;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.WeakPropertyChangeSupport;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class WorkstationManager extends AbstractWorkSession implements IWorkstationManager, PropertyChangeListener
{
	/**
	 * Name of the child node that the no-argument factory opens under the file's root.
	 * getRootPreferencesPath returns this bare name, not an absolute path.
	 */
	private static final String ROOT_NODE_NAME = "metvue";
	/**
	 * The single instance. It is null until a factory call builds it, and resetWorkStationManager
	 * sets it back to null for a moment while it builds a replacement.
	 */
	private static WorkstationManager instance = null;
	/**
	 * Listeners registered through AddWeakPropertyChangeListener while no instance exists. The
	 * first createWorkstationManager call attaches them and then sets this list to null.
	 */
	private static List<PropertyChangeListener> pendingListeners = new ArrayList<PropertyChangeListener>();
	/**
	 * Read only by the no-argument createWorkstationManager. It must be set before that call, or
	 * the call throws.
	 */
	private static File preferencesFile = null;

	/**
	 * Subnode of the node passed to the constructor; the base class is handed this subnode, and
	 * every key and child node below is placed under _node.
	 */
	public final static String BASENODE = "workstationSettings_v1";
	/**
	 * The four names from here down are subnodes of _node, each given to one child manager in the
	 * constructor.
	 */
	public final static String SCALEMANAGERNODE = "scales";
	public final static String PALETTEMANAGERNODE = "palettes";		
	public final static String PATTERNMANAGERNODE = "patterns";	
	public final static String ATTRIBUTESCHEMAMANAGERNODE = "attributeSchemas";	
	public final static String COORDINATESYSTEMMANAGERNODE = "coordinatesystems";	
	/**
	 * Each child node name under this node is a session name; loadSettings builds one work session
	 * per child.
	 */
	private static final String SESSIONS_NODE = "sessions";

	/**
	 * Keys from here to the printing block are stored directly in _node and are written on every
	 * saveSettings, apart from the unit system and the four okToAsk flags.
	 */
	private static final String MOUSE_MODE_NODE = "mousemodenode";
    public final static String REVERSEMOUSEWHEELNODE = "reversemousewheel";
    public final static String SHOWDMSNODE = "showdms";
	private static final String ANNOTATION_LAYER_NODE = "annotationlayer";
	private static final String ENABLE_MOUSE_TRACKING_NODE = "enablemousetrackingnode";
	private static final String MOUSE_TRACKING_CHOICE_NODE = "mousetrackingchoicenode";	
	private static final String ENABLE_MIMIC_MOUSE_CURSOR_NODE = "enablemimicmousecursornode";	
	private static final String UNIT_SYSTEM_NODE = "unitsystemnode";
	/**
	 * Subnode holding every printing and image-save key listed below. loadSettings and
	 * saveSettings treat the whole group as one unit and remove all of its keys when any of them
	 * fails.
	 */
	private static final String PRINTING_NODE = "printingnode";
	private static final String SWITCH_BLACK_AND_WHITE_NODE = "switchbw";
	private static final String ADD_TITLE_NODE = "addtitle";
	private static final String FONT_NAME_NODE = "fontname";
	private static final String FONT_STYLE_NODE = "fontstyle";
	private static final String FONT_SIZE_NODE = "fontsize";
	private static final String FONT_COLOR_NODE = "fontcolor";
	private static final String INCLUDE_LEGEND_NODE = "includelegend";
	private static final String BORDER_WIDTH_NODE = "borderwidth";
	private static final String BORDER_COLOR_NODE = "bordercolor";
	private static final String OPTIMIZE_IMAGE_SIZE_NODE = "optimizeimagesize";
	private static final String IMAGE_SAVE_WIDTH_NODE = "imagesavewidth";
	private static final String IMAGE_SAVE_HEIGHT_NODE = "imagesaveheight";
	private static final String IMAGE_SAVE_TYPE_NODE = "imagesavetype";
	private static final String IMAGE_SAVE_DIRECTORY_NODE = "imagesavedirectory";
	private static final String AUTO_GENERATE_IMAGE_NAME_NODE = "autogenerateimagename";
	private static final String DEFAULT_IMAGE_FILENAME_NODE = "defaultimagefilename";
	private static final String GENERATE_UNIQUE_IMAGE_FILENAME_NODE = "generateuniqueimagefilename";
	/**
	 * The four okToAsk keys are written only when settingsChanged is set, unlike the mouse and
	 * drawing keys.
	 */
	private static final String OK_TO_ASK_TIN_FILES_INHERITANCE_NODE = "oktoasktinfilesinheritance";
	private static final String OK_TO_ASK_MAP_FILES_INHERITANCE_NODE = "oktoaskmapfilesinheritance";
	private static final String OK_TO_ASK_BASIN_MAP_FILES_INHERITANCE_NODE = "oktoaskbasinmapfilesinheritance";
	private static final String OK_TO_ASK_GENERAL_SETTINGS_INHERITANCE_NODE = "oktoaskgeneralsettingsinheritance";
	/**
	 * These three keys are public and are read and written as ordinary entries of _node.
	 */
	public final static String AUTOENCOMPASSMAPSWHENADDED = "autoencompassmapswhenadded";
	public final static String ALLOWOPTIMIZEDDRAWING = "allowoptimizeddrawing";
	public final static String OPTIMIZEDDRAWINGPIXELSPERCELLLIMIT = "optimizeddrawingpixelspercelllimit";
	
	/**
	 * The four managers below are not final, so the setters can replace them; saveSettings calls
	 * updatePrefs on whichever manager is set at that time.
	 */
	private IScaleManager scaleManager;
	private IPaletteManager paletteManager;
	private IAttributeManager attributeManager;
	private IPatternManager patternManager;
	/**
	 * These three are final and built once in the constructor; only the coordinate-system manager
	 * gets its own subnode here, and the other two receive this object.
	 */
	private final CoordinateSystemManager coordinateSystemManager;
	private final DepthAreaDurationOptions depthAreaDurationOptions;
	private final Gage2TinSettings gage2TinOptions;
	
	/**
	 * Sessions owned by this manager. loadSettings fills it from the sessions node, add and remove
	 * keep it free of null and of duplicates, and each propagating setter walks it in index order.
	 */
	private final List<IWorkSession> workSessions = new ArrayList<IWorkSession>();

	/**
	 * All four default to false, and loadSettings uses the current value as the default, so an
	 * absent key leaves them false.
	 */
	private boolean okToAskTinFilesInheritanceQuestion;
	private boolean okToAskMapFilesInheritanceQuestion;
	private boolean okToAskBasinMapFilesInheritanceQuestion;
	private boolean okToAskGeneralSettingsInheritanceQuestion;

	/**
	 * Default for a first load; it is also kept when the stored name is not a valid UNITFAMILY
	 * constant.
	 */
	private UnitConversion.UNITFAMILY unitSystem = UnitConversion.UNITFAMILY.english;
	
	// Preferences
	
	private ZoomOverviewChoice zoomOverviewChoice = ZoomOverviewChoice.EncompassBoth;
	/**
	 * Field initializers in this group act as defaults: loadSettings passes the current value as
	 * the fallback for each absent key.
	 */
	private MouseModeChoice mouseMode = MouseModeChoice.ZoomIn;
	private boolean reverseMouseWheel = false;
	private boolean showDms = false;
	private AnnotationLayerChoice annotationLayerChoice = AnnotationLayerChoice.None;
	private boolean enableMouseTracking = false;
	private boolean mimicMouseCursor = false;
	/**
	 * Static, so it is shared by every instance and survives resetWorkStationManager; it starts
	 * with every MouseTrackingChoice constant and a failed load keeps whatever set it held before.
	 */
	private static Set<MouseTrackingChoice> mouseTrackingChoices = EnumSet.allOf(MouseTrackingChoice.class);

	// Flag that lets the application know it needs to save settings.
	private boolean settingsChanged = false;	
	
	// Printing preferences
	private IWorkstationManager.SwitchBlackAndWhite printingSwitchBlackAndWhite;
	/**
	 * The printing and image-save fields get their real defaults in loadSettings, not here; a font
	 * stays null unless a font name was stored.
	 */
	private boolean printingAddTitle;
	private Font printingTitleFont;
	private Color printingFontColor;
	private boolean printingIncludeLegend;
	private int printingBorderWidth;
	private Color printingBorderColor;
	private boolean imageSizeOptimized;
	private int imageSaveWidth;
	private int imageSaveHeight;
	private String imageSaveType;
	private String imageSaveDirectory;
	private boolean imageFilenameGeneratedFromTinName;
	private String defaultImageFilename;
	private boolean generateUniqueImageFilename;

	// Tile Cell Drawing Preferences
	private boolean autoEncompassMapsWhenAdded = false;
	/**
	 * Together with the next field, saved on every saveSettings; neither setter checks the value.
	 */
	private boolean allowOptimizedDrawing = true;
	private int optimizedDrawingPixelsPerCellLimit = 2;
	
	/**
	 * Private so that only the factory methods build the instance. Child managers are built on
	 * subnodes of _node before loadSettings runs, and the two option objects receive this object
	 * while it is still being built. Load problems are added to messages instead of being thrown,
	 * except for the enum names and the rethrowing blocks in loadSettings.
	 */
	private WorkstationManager(Preferences preferences, List<StatusMessage> messages)
	{
		super(null, preferences.node(BASENODE), preferences.absolutePath());
		
		scaleManager = new ScaleManager(_node.node(SCALEMANAGERNODE),false);
		paletteManager = new PaletteManagerImpl(_node.node(PALETTEMANAGERNODE),false); 
		attributeManager = new AttributeManagerImpl(_node.node(ATTRIBUTESCHEMAMANAGERNODE),false);
		patternManager = new PatternManagerImpl(_node.node(PATTERNMANAGERNODE),false); 
		
		coordinateSystemManager = new CoordinateSystemManager(_node.node(COORDINATESYSTEMMANAGERNODE));
		
		depthAreaDurationOptions = new DepthAreaDurationOptions(this);
		
		gage2TinOptions = new Gage2TinSettings(this);
		
		loadSettings(messages);
	}	

	/**
	 * Synchronized on the class, the same lock used by AddWeakPropertyChangeListener, so queued
	 * listeners cannot be added while they are being attached. When an instance already exists and
	 * assertions are off, the arguments are ignored and the existing instance is returned.
	 * messages collects the load errors reported by loadSettings.
	 */
	public static synchronized IWorkstationManager createWorkstationManager(Preferences preferences, List<StatusMessage> messages)
	{
		assert( instance == null ) : "Singleton workstation manager attempt to call create more than once...";
		
		if( instance == null )
		{			
			instance = new WorkstationManager(preferences, messages);
			
			// The list is null after the first creation, so this check stops a second creation
			// after a reset from iterating a null list.
			if( pendingListeners != null )
			{
				for (PropertyChangeListener p: pendingListeners)
				{
					instance.addWeakPropertyChangeListenerInternal(p);
				}
				pendingListeners = null;
			}
		}
		
		return instance;
	}

	/**
	 * Convenience form; the load messages are collected into a local list and then discarded.
	 */
	public static IWorkstationManager createWorkstationManager(Preferences preferences)
	{
		List<StatusMessage> messages = new ArrayList<StatusMessage>();
		return createWorkstationManager(preferences, messages);
	}
	
	/**
	 * Returns the existing instance when there is one. Otherwise it initialises the file-based
	 * factory, requires preferencesFile, opens the file's root and its metvue child, and builds
	 * the instance through the two-argument form. That nested call takes the same class lock
	 * again, which Java allows for the thread already holding it.
	 */
	public static synchronized IWorkstationManager createWorkstationManager() throws Exception
	{
		try
		{
			if( instance != null )
			{
				return instance;
			}
		}
		catch (Exception e)
		{			
			throw e;
		}
		
		try
		{
			// Initialisation runs before the file check, so it happens even when the call then
			// fails for a missing file.
			FileBasedPreferencesFactory.init();
			
			if( preferencesFile == null )
			{
				throw new Exception("Preferences File must be specified.");
			}
		}
		catch (Exception e)
		{			
			throw e;
		}		
		
		FileBasedPreferencesFactory.clearPreferencesCache();
		Preferences p = FileBasedPreferencesFactory.userRoot(preferencesFile, false);
		Preferences rootPreferencesNode = p.node(ROOT_NODE_NAME);

		// Goes through the overload without a message list, so load messages from a file-based
		// start are not returned to the caller.
		IWorkstationManager myInstance = createWorkstationManager(rootPreferencesNode);
		
		return myInstance;
	}
	
	/**
	 * Not synchronized. The old instance's change handler is kept, the singleton is cleared, the
	 * new file is set and a fresh instance is built; listeners of the old handler then get
	 * "workstationmanagerchanged" with the old and the new instance. This method does not copy
	 * those listeners to the new instance. If building fails, the exception propagates, instance
	 * stays null and no event is fired.
	 */
	public static void resetWorkStationManager(File preferencesFile) throws Exception
	{		
		try
		{
			WeakPropertyChangeSupport propertyChangeHandler = null;
			WorkstationManager oldInstance = instance;
			if( instance != null )
			{				
				propertyChangeHandler = instance._propertyChangeHandler;
			}
			
			// instance must be null here: setPreferencesFile asserts it, and
			// createWorkstationManager would otherwise return the old instance.
			instance = null;
	
			setPreferencesFile(preferencesFile);
			createWorkstationManager();
	
			// Now fire property change event for listeners. 
			if( propertyChangeHandler != null )
			{
				// Fires only when there was an old instance; on a first call the handler is null
				// and nothing is fired.
				propertyChangeHandler.firePropertyChange("workstationmanagerchanged", oldInstance, instance);
			}
		}
		catch (Exception e)
		{			
			throw e;
		}	
	}	
	
	/**
	 * Returns null before the first creation and during a reset, between clearing and rebuilding.
	 */
	public static IWorkstationManager getWorkstationManager()
	{
		return instance;
	}
	
	/**
	 * Affects only the next no-argument creation; changing it after the instance exists has no
	 * effect on that instance, which the assertion reports.
	 */
	public static void setPreferencesFile(File file)
	{
		assert(instance == null) : "calling setPreferencesFile() after creating the singleton workstation manager...won't be used...";
		preferencesFile = file;
	}
	
	public static File getPreferencesFile()
	{
		return preferencesFile;
	}
	
	public static String getRootPreferencesPath()
	{
		return ROOT_NODE_NAME;
	}
	
	/**
	 * Runs once, from the constructor. The superclass load runs first so that inherited fields
	 * such as _zipFileUnzipLocation hold their values before the printing defaults below use them.
	 * Afterwards, inherited fields still null get defaults, sessions are built, and
	 * settingsChanged is cleared.
	 */
	@Override
	protected List<StatusMessage> loadSettings(List<StatusMessage> messages)
	{	
		// The list returned by the superclass load is appended to messages, which is also what
		// this method returns.
		messages.addAll(super.loadSettings(messages));
		
		// Load workstation manager's unique settings...
		
		zoomOverviewChoice = ZoomOverviewChoice.valueOf(_node.get("zoomoverview", zoomOverviewChoice.toString()));
		// Each lookup passes the field's current value as the default, so an absent key keeps the
		// initializer. For the three enums read with valueOf, a stored name that matches no
		// constant throws IllegalArgumentException out of this method, since only the unit system
		// below is guarded.
		mouseMode = MouseModeChoice.valueOf(_node.get(MOUSE_MODE_NODE, mouseMode.toString()));
		reverseMouseWheel = _node.getBoolean(REVERSEMOUSEWHEELNODE, reverseMouseWheel);
		showDms = _node.getBoolean(SHOWDMSNODE, showDms);
		autoEncompassMapsWhenAdded = _node.getBoolean(AUTOENCOMPASSMAPSWHENADDED, autoEncompassMapsWhenAdded);
		allowOptimizedDrawing = _node.getBoolean(ALLOWOPTIMIZEDDRAWING, allowOptimizedDrawing);
		optimizedDrawingPixelsPerCellLimit = _node.getInt(OPTIMIZEDDRAWINGPIXELSPERCELLLIMIT, optimizedDrawingPixelsPerCellLimit);
		annotationLayerChoice = AnnotationLayerChoice.valueOf(_node.get(ANNOTATION_LAYER_NODE, annotationLayerChoice.toString()));
		enableMouseTracking = _node.getBoolean(ENABLE_MOUSE_TRACKING_NODE, enableMouseTracking);
		mimicMouseCursor = _node.getBoolean(ENABLE_MIMIC_MOUSE_CURSOR_NODE, mimicMouseCursor);
		okToAskTinFilesInheritanceQuestion = _node.getBoolean(OK_TO_ASK_TIN_FILES_INHERITANCE_NODE, okToAskTinFilesInheritanceQuestion);
		okToAskMapFilesInheritanceQuestion = _node.getBoolean(OK_TO_ASK_MAP_FILES_INHERITANCE_NODE, okToAskMapFilesInheritanceQuestion);
		okToAskBasinMapFilesInheritanceQuestion = _node.getBoolean(OK_TO_ASK_BASIN_MAP_FILES_INHERITANCE_NODE, okToAskBasinMapFilesInheritanceQuestion);
		okToAskGeneralSettingsInheritanceQuestion = _node.getBoolean(OK_TO_ASK_GENERAL_SETTINGS_INHERITANCE_NODE, okToAskGeneralSettingsInheritanceQuestion);
		
		try
		{
			// Guarded: a stored name that is not a UNITFAMILY constant leaves the field at
			// english.
			unitSystem = UNITFAMILY.valueOf(_node.get(UNIT_SYSTEM_NODE, unitSystem.toString()));
		}
		catch (Exception e)
		{
			// Keep the default unit system
		}

		try
		{
			// Stored as names joined by commas with a trailing comma. For example "A,B," splits
			// into "A" and "B", because String.split drops trailing empty strings. An empty stored
			// string splits into one empty name, valueOf rejects it, and the catch keeps the
			// current set.
			String s = _node.get(MOUSE_TRACKING_CHOICE_NODE, null);
			if( s != null )
			{
				String[] sa = s.split(",");
				List<MouseTrackingChoice> choices = new ArrayList<MouseTrackingChoice>();
				for (String ss: sa)
				{
					choices.add(MouseTrackingChoice.valueOf(ss));
				}
				// The list always holds at least one element here, so EnumSet.copyOf does not fail
				// on an empty collection.
				mouseTrackingChoices = EnumSet.copyOf(choices);
			}
		}
		catch (Exception e)
		{
			// Keep the current tracking choices
		}
		
		Preferences printingNode = _node.node(PRINTING_NODE);
		
		try
		{
			printingSwitchBlackAndWhite = IWorkstationManager.SwitchBlackAndWhite.valueOf(printingNode.get(SWITCH_BLACK_AND_WHITE_NODE, IWorkstationManager.SwitchBlackAndWhite.whenBackgroundIsBlack.toString()));
			printingAddTitle = printingNode.getBoolean(ADD_TITLE_NODE, true);
			// The font is built only when a name was stored; with no name the title font keeps its
			// current value, which is null on first load.
			String fontFamily = printingNode.get(FONT_NAME_NODE, null); 
			int fontStyle = printingNode.getInt(FONT_STYLE_NODE, 0);
			int fontSize = printingNode.getInt(FONT_SIZE_NODE, 10);
			
			try
			{
				if( fontFamily != null )
				{
					printingTitleFont = new Font(fontFamily, fontStyle, fontSize);
				}
			}
			catch (Exception f)
			{			
				throw f;
			}	
			
			// Color(int) reads the low 24 bits as RGB and makes the colour fully opaque, so any
			// alpha in the stored value is dropped.
			printingFontColor = new Color(printingNode.getInt(FONT_COLOR_NODE, Color.black.getRGB()));
			printingIncludeLegend = printingNode.getBoolean(INCLUDE_LEGEND_NODE, true);
			printingBorderColor = new Color(printingNode.getInt(BORDER_COLOR_NODE, Color.black.getRGB()));
			printingBorderWidth = printingNode.getInt(BORDER_WIDTH_NODE, 1);
			imageSizeOptimized = printingNode.getBoolean(OPTIMIZE_IMAGE_SIZE_NODE, true);
			imageSaveWidth = printingNode.getInt(IMAGE_SAVE_WIDTH_NODE, 100);
			imageSaveHeight = printingNode.getInt(IMAGE_SAVE_HEIGHT_NODE, 100);
			// The default type is the first suffix ImageIO reports, which depends on the writers
			// registered at run time; if there are none, indexing throws and the catch below
			// resets the printing keys.
			imageSaveType = printingNode.get(IMAGE_SAVE_TYPE_NODE, ImageIO.getWriterFileSuffixes()[0]);
			// The default directory is whatever _zipFileUnzipLocation holds after the superclass
			// load, and may be null.
			imageSaveDirectory = printingNode.get(IMAGE_SAVE_DIRECTORY_NODE, _zipFileUnzipLocation);
			imageFilenameGeneratedFromTinName = printingNode.getBoolean(AUTO_GENERATE_IMAGE_NAME_NODE, true);
			defaultImageFilename = printingNode.get(DEFAULT_IMAGE_FILENAME_NODE, "tinImage");
			generateUniqueImageFilename = printingNode.getBoolean(GENERATE_UNIQUE_IMAGE_FILENAME_NODE, false);
		}
		catch (Exception e)
		{
			// Any failure in the block removes every printing key so the next load starts from
			// defaults. Fields read before the failure keep their new values and the rest keep
			// their old ones, null on first load. A SEVERE message records the error.
			printingNode.remove(SWITCH_BLACK_AND_WHITE_NODE);
			printingNode.remove(ADD_TITLE_NODE);
			printingNode.remove(FONT_NAME_NODE);
			printingNode.remove(FONT_STYLE_NODE);
			printingNode.remove(FONT_SIZE_NODE);
			printingNode.remove(FONT_COLOR_NODE);
			printingNode.remove(INCLUDE_LEGEND_NODE);
			printingNode.remove(BORDER_COLOR_NODE);
			printingNode.remove(BORDER_WIDTH_NODE);
			printingNode.remove(OPTIMIZE_IMAGE_SIZE_NODE);
			printingNode.remove(IMAGE_SAVE_WIDTH_NODE);
			printingNode.remove(IMAGE_SAVE_HEIGHT_NODE);
			printingNode.remove(IMAGE_SAVE_TYPE_NODE);
			printingNode.remove(IMAGE_SAVE_DIRECTORY_NODE);
			printingNode.remove(AUTO_GENERATE_IMAGE_NAME_NODE);
			printingNode.remove(DEFAULT_IMAGE_FILENAME_NODE);
			printingNode.remove(GENERATE_UNIQUE_IMAGE_FILENAME_NODE);

			messages.add(new StatusMessage(Level.SEVERE,"Printing preferences load error.. Error was "+e.getMessage()));
		}
		
		try
		{		
			// The blocks from here fill inherited settings the superclass load left null: empty
			// border and layer lists, a white background, GMT for display, a TIN provider manager,
			// a layer control and a geographic coordinate converter.
			if( _bordersAndLayers == null )
			{				
				_bordersAndLayers = new ArrayList<IGeoData>();
			}		
		}
		catch (Exception e)
		{
			throw e;
		}

		try
		{		
			if( _basinAverageBordersAndLayers == null )
			{				
				_basinAverageBordersAndLayers = new ArrayList<IGeoData>();
			}		
		}
		catch (Exception e)
		{
			throw e;
		}

		try
		{		
			if( _mapWindowBackgroundColor == null )
			{				
				_mapWindowBackgroundColor = Color.WHITE;
			}		
		}
		catch (Exception e)
		{
			throw e;
		}

		
		try
		{		
			if( _timezoneForDisplay == null )
			{				
				_timezoneForDisplay = TimeZone.getTimeZone("GMT");		
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			if( _tinProviderManager == null )
			{			
				// The TIN provider manager keeps its settings in the "tinproviders" subnode, and
				// this object listens to it through propertyChange.
				_tinProviderManager = new WorkspaceTINProviderManager(this, this._node.node("tinproviders"));
				_tinProviderManager.addWeakPropertyChangeListener(this);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			if( _layerControl == null )
			{			
				_layerControl = new WorkspaceLayerControl(this);
				((WorkspaceLayerControl)_layerControl).addChangeListener(this);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			if( _mapProjectionCoordinateConverter == null )
			{				
				_mapProjectionCoordinateConverter = new GeographicConversion();
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			
			// Set to false on every load, whatever value was set before.
			_projectionCoordinatesAdjustedForData = new Boolean(false);
			
			if( _timeSeriesSaveOptions == null )
			{
				// The time-series options are given _node itself rather than a subnode of it.
				_timeSeriesSaveOptions = new TimeSeriesSaveOptions(_node);
			}			
		}
		catch (Exception e)
		{
			throw e;
		}
		
		
		try
		{
			// Sessions are loaded one by one. A session that throws has its node removed and a
			// SEVERE message added, and loading goes on with the next name. A failure to list the
			// names removes the whole sessions node.
			String[] sessionNames = _node.node(SESSIONS_NODE).childrenNames();
			for (int i = 0; i < sessionNames.length; i++)
			{
				try
				{
					IWorkSession session = WorkspaceSessionFactory.getWorkSession(this, sessionNames[i], messages, false);
					
					workSessions.add(session);
				}
				catch (Exception e)
				{
					_node.node(SESSIONS_NODE).remove(sessionNames[i]);
					messages.add(new StatusMessage(Level.SEVERE,"Session settings load error for session ["+sessionNames[i]+"]. Settings deleted. Error was "+e.getMessage()));
				}
			}

		}
		catch (Exception e)
		{
			_node.remove(SESSIONS_NODE);
			messages.add(new StatusMessage(Level.SEVERE,"Session settings load error for session. All Session settings deleted. Error was "+e.getMessage()));
		}
		
		// Loading is not a change, so the guarded group in saveSettings stays unwritten until a
		// setter marks settingsChanged.
		settingsChanged = false;
		return messages;
	}	
	
	/**
	 * Writes in a fixed order: superclass, Gage2Tin options, the guarded group, printing keys, the
	 * mouse and drawing keys, the child managers, the depth-area-duration options, then each
	 * session. Exceptions from the early steps and the child managers propagate; printing and
	 * session failures are handled here.
	 */
	@Override
	public void saveSettings() throws Exception
	{
		super.saveSettings();
		this.gage2TinOptions.saveSettings();
		
		if( settingsChanged )
		{
			try
			{
				// The location is stored only when it differs from java.io.tmpdir, ignoring case;
				// otherwise the key is removed. For example, "/tmp" against "/TMP" counts as equal
				// and removes the key, while "/tmp" against "/tmp/" is stored.
				if( _zipFileUnzipLocation != null && !System.getProperty("java.io.tmpdir").equalsIgnoreCase(_zipFileUnzipLocation) )
				{				
					_node.put("tempfileslocation", _zipFileUnzipLocation);
				}
				else
				{
					_node.remove("tempfileslocation");
				}
			}
			catch (Exception e1)
			{
				throw e1;
			}
			
			// This group is written only after a setter set settingsChanged: the unit system, the
			// okToAsk flags, or a new preferred scale, palette or schema.
			_node.put(UNIT_SYSTEM_NODE, unitSystem.toString());
			_node.putBoolean(OK_TO_ASK_TIN_FILES_INHERITANCE_NODE, okToAskTinFilesInheritanceQuestion);
			_node.putBoolean(OK_TO_ASK_MAP_FILES_INHERITANCE_NODE, okToAskMapFilesInheritanceQuestion);
			_node.putBoolean(OK_TO_ASK_BASIN_MAP_FILES_INHERITANCE_NODE, okToAskBasinMapFilesInheritanceQuestion);
			_node.putBoolean(OK_TO_ASK_GENERAL_SETTINGS_INHERITANCE_NODE, okToAskGeneralSettingsInheritanceQuestion);
			
			settingsChanged = false;
		}
		
		// Written on every save. Preferences.put throws NullPointerException for a null value, so
		// a null colour, type, directory or file name fails the block, and every printing key is
		// then removed.
		Preferences printingNode = _node.node(PRINTING_NODE);
		
		try
		{
			printingNode.put(SWITCH_BLACK_AND_WHITE_NODE, printingSwitchBlackAndWhite.toString());
			printingNode.putBoolean(ADD_TITLE_NODE, printingAddTitle);
			
			try
			{
				if( printingTitleFont != null )
				{
					// getFontName returns the face name, and loadSettings passes that same name
					// back to the Font constructor.
					printingNode.put(FONT_NAME_NODE, printingTitleFont.getFontName());
					printingNode.putInt(FONT_STYLE_NODE, printingTitleFont.getStyle());
					printingNode.putInt(FONT_SIZE_NODE, printingTitleFont.getSize());					
				}
			}
			catch (Exception f)
			{			
				throw f;
			}	
			
			printingNode.putInt(FONT_COLOR_NODE, printingFontColor.getRGB());
			printingNode.putBoolean(INCLUDE_LEGEND_NODE, printingIncludeLegend);
			printingNode.putInt(BORDER_COLOR_NODE, printingBorderColor.getRGB());
			printingNode.putInt(BORDER_WIDTH_NODE, printingBorderWidth);
			printingNode.putBoolean(OPTIMIZE_IMAGE_SIZE_NODE, imageSizeOptimized);
			printingNode.putInt(IMAGE_SAVE_WIDTH_NODE, imageSaveWidth);
			printingNode.putInt(IMAGE_SAVE_HEIGHT_NODE, imageSaveHeight);
			printingNode.put(IMAGE_SAVE_TYPE_NODE, imageSaveType);
			printingNode.put(IMAGE_SAVE_DIRECTORY_NODE, imageSaveDirectory);
			printingNode.putBoolean(AUTO_GENERATE_IMAGE_NAME_NODE, imageFilenameGeneratedFromTinName);
			printingNode.put(DEFAULT_IMAGE_FILENAME_NODE, defaultImageFilename);
			printingNode.putBoolean(GENERATE_UNIQUE_IMAGE_FILENAME_NODE, generateUniqueImageFilename);
		}
		catch (Exception e)
		{
			printingNode.remove(SWITCH_BLACK_AND_WHITE_NODE);
			printingNode.remove(ADD_TITLE_NODE);
			printingNode.remove(FONT_NAME_NODE);
			printingNode.remove(FONT_STYLE_NODE);
			printingNode.remove(FONT_SIZE_NODE);
			printingNode.remove(FONT_COLOR_NODE);
			printingNode.remove(INCLUDE_LEGEND_NODE);
			printingNode.remove(BORDER_COLOR_NODE);
			printingNode.remove(BORDER_WIDTH_NODE);
			printingNode.remove(OPTIMIZE_IMAGE_SIZE_NODE);
			printingNode.remove(IMAGE_SAVE_WIDTH_NODE);
			printingNode.remove(IMAGE_SAVE_HEIGHT_NODE);
			printingNode.remove(IMAGE_SAVE_TYPE_NODE);
			printingNode.remove(IMAGE_SAVE_DIRECTORY_NODE);
			printingNode.remove(AUTO_GENERATE_IMAGE_NAME_NODE);
			printingNode.remove(DEFAULT_IMAGE_FILENAME_NODE);
			printingNode.remove(GENERATE_UNIQUE_IMAGE_FILENAME_NODE);
		}
		
		// Each choice is followed by a comma, in EnumSet (declaration) order; for example, {A, B}
		// is written as "A,B,", and an empty set as an empty string, which loadSettings treats as
		// invalid.
		StringBuilder s = new StringBuilder();
		for (MouseTrackingChoice choice: mouseTrackingChoices)
		{
			s.append(choice.toString()).append(",");
		}
		_node.put(MOUSE_TRACKING_CHOICE_NODE, s.toString()); 
		// Unlike the guarded group, these keys are written on every save.
		_node.put("zoomoverview", zoomOverviewChoice.toString());
		_node.put(MOUSE_MODE_NODE, mouseMode.toString());
		_node.putBoolean(REVERSEMOUSEWHEELNODE, reverseMouseWheel);
		_node.putBoolean(SHOWDMSNODE, showDms);
		_node.putBoolean(AUTOENCOMPASSMAPSWHENADDED, autoEncompassMapsWhenAdded);
		_node.putBoolean(ALLOWOPTIMIZEDDRAWING, allowOptimizedDrawing);
		_node.putInt(OPTIMIZEDDRAWINGPIXELSPERCELLLIMIT, optimizedDrawingPixelsPerCellLimit);
		_node.put(ANNOTATION_LAYER_NODE, annotationLayerChoice.toString());
		_node.putBoolean(ENABLE_MOUSE_TRACKING_NODE, enableMouseTracking);
		_node.putBoolean(ENABLE_MIMIC_MOUSE_CURSOR_NODE, mimicMouseCursor);
	

		// The managers in use at this point are the ones written, including any installed through
		// the setters.
		scaleManager.updatePrefs(false);
		paletteManager.updatePrefs(false);
		attributeManager.updatePrefs(false);
		patternManager.updatePrefs(false);
		this.coordinateSystemManager.saveSettings();
		this.depthAreaDurationOptions.saveSettings();		
		
		// Save each work session; a session that fails is logged and its settings deleted
		for (int i=0; i<workSessions.size(); i++)
		{
			try
			{
				workSessions.get(i).saveSettings();
			}
			catch (Exception e)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"Error saving settings for "+workSessions.get(i).getName(),e);
				// The failing session stays in the list after its settings are deleted, so the
				// next save tries it again.
				workSessions.get(i).deleteSettings();
			}
		}
	}	
	
	/**
	 * A read-only view over the live list, so later additions and removals show through it.
	 */
	public List<IWorkSession> getWorkSessions()
	{
		return Collections.unmodifiableList(workSessions);
	}
	
	/**
	 * Rejects null and any session already present by equals, then fires "worksessionsadded" with
	 * the session as the new value. The session's settings are written with the next saveSettings.
	 */
	public boolean addWorkSession(IWorkSession workSession)
	{
		if (workSession == null)
		{
			return false;
		}
		
		if (workSessions.contains(workSession))
		{
			return false;
		}

		workSessions.add(workSession);
		
		this._propertyChangeHandler.firePropertyChange("worksessionsadded", null, workSession);
		
		return true;
	}
	
	/**
	 * Returns false for null or an unknown session. Otherwise the session's stored settings are
	 * deleted at once, before "worksessionremoved" fires with it as the old value.
	 */
	public boolean removeWorkSession(IWorkSession workSession)
	{
		if (workSession == null)
		{
			return false;
		}
		
		if (!workSessions.contains(workSession))
		{
			return false;
		}
		
		workSessions.remove(workSession);
		workSession.deleteSettings();
		
		this._propertyChangeHandler.firePropertyChange("worksessionremoved", workSession, null);
		
		return true;
	}	
	
	/**
	 * After the superclass clean-up, the whole base node, with sessions and child managers, is
	 * removed and flushed. BackingStoreException is ignored, and by the Preferences contract any
	 * later read or write through _node throws IllegalStateException.
	 */
	@Override
	public void deleteSettings()
	{
		super.deleteSettings();
		try
		{
			_node.removeNode();
			_node.flush();
		}
		catch (BackingStoreException ex)
		{
		}
	}
	
	@Override
	public IScaleManager getScaleManager()
	{
		return scaleManager;
	}
	
	/**
	 * The setters in this group replace the manager without firing an event; the next saveSettings
	 * writes through the new one.
	 */
	@Override
	public void setScaleManager(IScaleManager scaleManager)
	{
		this.scaleManager = scaleManager;
	}	
	
	@Override
	public IPaletteManager getPaletteManager()
	{
		return paletteManager;
	}
	
	@Override
	public void setPaletteManager(IPaletteManager paletteManager)
	{
		this.paletteManager = paletteManager;
	}	
	
	@Override
	public IPatternManager getPatternManager()
	{
		return patternManager;
	}
	
	public void setPatternManager(IPatternManager patternManager)
	{
		this.patternManager = patternManager;
	}	
	
	@Override
	public IAttributeManager getAttributeManager()
	{
		return attributeManager;
	}
	
	@Override
	public void setAttributeManager(IAttributeManager attributeManager)
	{
		this.attributeManager = attributeManager;
	}	
	
	/**
	 * No setter exists, since the field is final.
	 */
	public ICoordinateSystemManager getCoordinateSystemManager()
	{
		return coordinateSystemManager;
	}

	@Override
	public DepthAreaDurationOptions getDepthAreaDurationOptions()
	{
		return depthAreaDurationOptions;
	}
	
	@Override
	public Gage2TinSettings getGage2TinOptions()
	{
		return gage2TinOptions;
	}

	/**
	 * The workstation is the top of the inheritance chain, so null is ignored here. The value is
	 * set through the superclass, and then each session that inherits it, or every session when
	 * forceAllToInherit is true, is called with null and the same flag.
	 */
	@Override
	public void setMapProjectionCoordinateConverter(ICoordinateConversion mapProjectionCoordinateConverter, boolean forceAllToInherit)
	{
		if( mapProjectionCoordinateConverter == null )
		{
			return;
		}
		
		super.setMapProjectionCoordinateConverter(mapProjectionCoordinateConverter, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isMapProjectionCoordinateConverterInherited() )
			{
				workSessions.get(i).setMapProjectionCoordinateConverter(null, forceAllToInherit);
			}
		}
	}	
	
	/**
	 * Same pattern as the converter setter: null is ignored, and inheriting sessions, or all when
	 * forced, receive null with the flag.
	 */
	@Override
	public void setProjectionCoordinatesAdjustedForData(Boolean projectionCoordinatesAdjustedForData, boolean forceAllToInherit)
	{
		if( projectionCoordinatesAdjustedForData == null )
		{
			return;
		}
		
		super.setProjectionCoordinatesAdjustedForData(projectionCoordinatesAdjustedForData, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isProjectionCoordinatesAdjustedForDataInherited() )
			{
				workSessions.get(i).setProjectionCoordinatesAdjustedForData(null, forceAllToInherit);
			}
		}
	}	
	
	/**
	 * For example, with three sessions where only the second inherits and forceAllToInherit is
	 * false, only the second receives null; with the flag true, all three do.
	 */
	@Override
	public void setMapWindowBackgroundColor(Color mapWindowBackgroundColor, boolean forceAllToInherit)
	{
		if( mapWindowBackgroundColor == null )
		{
			return;
		}
		
		super.setMapWindowBackgroundColor(mapWindowBackgroundColor, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isMapWindowBackgroundColorInherited() )
			{
				workSessions.get(i).setMapWindowBackgroundColor(null, forceAllToInherit);
			}
		}
	}	
	
	/**
	 * A null time zone is ignored; otherwise the inheriting or forced sessions receive null
	 * together with the flag.
	 */
	@Override
	public void setTimeZoneForDisplay(TimeZone timezoneForDisplay, boolean forceAllToInherit)
	{
		if( timezoneForDisplay == null )
		{
			return;
		}
		
		super.setTimeZoneForDisplay(timezoneForDisplay, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isTimeZoneForDisplayInherited() )
			{
				workSessions.get(i).setTimeZoneForDisplay(null, forceAllToInherit);
			}
		}
	}
	
	/**
	 * Only sets the location; saveSettings decides whether to store it by comparing it with
	 * java.io.tmpdir.
	 */
	@Override
	public void setZipFileUnzipLocation(String zipFileUnzipLocation, boolean forceAllToInherit)
	{
		if( zipFileUnzipLocation == null )
		{
			return;
		}
		
		super.setZipFileUnzipLocation(zipFileUnzipLocation, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isZipFileUnzipLocationInherited() )
			{
				workSessions.get(i).setZipFileUnzipLocation(null, forceAllToInherit);
			}
		}
	}
	
	/**
	 * Same propagation rule as the other location setters; null returns at once.
	 */
	@Override
	public void setMapFilesLocation(String mapFilesLocation, boolean forceAllToInherit)
	{
		if( mapFilesLocation == null )
		{
			return;
		}
		
		super.setMapFilesLocation(mapFilesLocation, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isMapFilesLocationInherited() )
			{
				workSessions.get(i).setMapFilesLocation(null, forceAllToInherit);
			}
		}
	}
	
	@Override
	public void setBasinAverageMapFilesLocation(String basinAverageMapFilesLocation, boolean forceAllToInherit)
	{
		if( basinAverageMapFilesLocation == null )
		{
			return;
		}
		
		super.setBasinAverageMapFilesLocation(basinAverageMapFilesLocation, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isBasinAverageMapFilesLocationInherited() )
			{
				workSessions.get(i).setBasinAverageMapFilesLocation(null, forceAllToInherit);
			}
		}
	}

	/**
	 * The layer control set here is passed down the same way, with null going to the sessions that
	 * inherit it.
	 */
	@Override
	public void setLayerControl(ILayerControlSettings p, boolean forceAllToInherit)
	{
		if( p == null )
		{
			return;
		}
		
		super.setLayerControl(p, forceAllToInherit);

		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isLayerControlInherited() )
			{
				workSessions.get(i).setLayerControl(null, forceAllToInherit);
			}
		}				
	}
	
	/**
	 * Null options are ignored; inheriting or forced sessions receive null with the flag.
	 */
	@Override
	public void setTimeSeriesSaveOptions(ITimeSeriesSaveOptions p, boolean forceAllToInherit)
	{
		if( p == null )
		{
			return;
		}
		
		super.setTimeSeriesSaveOptions(p, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isTimeSeriesSaveOptionsInherited() )
			{
				workSessions.get(i).setTimeSeriesSaveOptions(null, forceAllToInherit);
			}
		}
	}

	/**
	 * An empty list is accepted and propagated; only null is ignored.
	 */
	@Override
	public void setBordersAndLayers(List<IGeoData> bordersAndLayers, boolean forceAllToInherit)
	{
		if( bordersAndLayers == null )
		{
			return;
		}
		
		super.setBordersAndLayers(bordersAndLayers, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isBordersAndLayersInherited() )
			{
				workSessions.get(i).setBordersAndLayers(null, forceAllToInherit);
			}
		}
	}
	
	/**
	 * Same rule as setBordersAndLayers, for the basin-average lists.
	 */
	@Override
	public void setBasinAverageBordersAndLayers(List<IGeoData> basinAverageBordersAndLayers, boolean forceAllToInherit)
	{
		if( basinAverageBordersAndLayers == null )
		{
			return;
		}
		
		super.setBasinAverageBordersAndLayers(basinAverageBordersAndLayers, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( forceAllToInherit || workSessions.get(i).isBasinAverageBordersAndLayersInherited() )
			{
				workSessions.get(i).setBasinAverageBordersAndLayers(null, forceAllToInherit);
			}
		}
	}	
	
	/**
	 * No null check and no force flag: the data is passed as-is, only to sessions that inherit
	 * borders and layers.
	 */
	@Override
	public void includeBordersAndLayersInView(List<IGeoData> geoData)
	{
		super.includeBordersAndLayersInView(geoData);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( workSessions.get(i).isBordersAndLayersInherited() )
			{
				workSessions.get(i).includeBordersAndLayersInView(geoData);
			}
		}
	}
	
	/**
	 * As includeBordersAndLayersInView, filtered on basin-average inheritance.
	 */
	@Override
	public void includeBasinAverageBordersAndLayersInView(List<IGeoData> geoData)
	{
		super.includeBasinAverageBordersAndLayersInView(geoData);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			if( workSessions.get(i).isBasinAverageBordersAndLayersInherited() )
			{
				workSessions.get(i).includeBasinAverageBordersAndLayersInView(geoData);
			}
		}
	}	
	
	/**
	 * Unlike the setters, every session receives the event whatever its inheritance, with the same
	 * flag.
	 */
	@Override
	public void fireZoomToMapEvent(IGeoData geoData, boolean forceAllToInherit)
	{
		if( geoData == null )
		{
			return;
		}
		
		super.fireZoomToMapEvent(geoData, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			workSessions.get(i).fireZoomToMapEvent(geoData, forceAllToInherit);
		}
	}
	
	/**
	 * List form of the zoom event, passed to every session.
	 */
	@Override
	public void fireZoomToMapEvent(List<IGeoData> geoDataList, boolean forceAllToInherit)
	{
		if( geoDataList == null )
		{
			return;
		}
		
		super.fireZoomToMapEvent(geoDataList, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			workSessions.get(i).fireZoomToMapEvent(geoDataList, forceAllToInherit);
		}
	}
	
	/**
	 * Bounds form of the zoom event, passed to every session.
	 */
	@Override
	public void fireZoomToMapEvent(LatLonBox mapPanelBounds, boolean forceAllToInherit)
	{
		if( mapPanelBounds == null )
		{
			return;
		}
		
		super.fireZoomToMapEvent(mapPanelBounds, forceAllToInherit);
		
		for (int i=0; i<workSessions.size(); i++)
		{
			workSessions.get(i).fireZoomToMapEvent(mapPanelBounds, forceAllToInherit);
		}
	}	
	
	/**
	 * If reading the preferred scale throws, for example when none is set, the first name from the
	 * manager is taken, logged, and made preferred through setScaleName. For example, with names
	 * "A" and "B" the result is "A". With no scales the result is null.
	 */
	@Override
	public String getScaleName() 
	{
		String scaleName = null;
		
		try
		{
			scaleName = scaleManager.getPreferredScale().getScaleName();
		}
		catch (Exception e)
		{			
			String[] scaleNames = scaleManager.getScaleNames(false);
			if( scaleNames.length > 0)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,"Warning. Currently defined default scale is in error. Setting default to scale: "+scaleNames[0]);
				setScaleName(scaleNames[0]);
				scaleName = scaleNames[0];
			}
		}
		
		return scaleName;
	}
	
	/**
	 * Null is ignored. When the name already is the preferred one, no event fires and
	 * settingsChanged is not set, but inheriting sessions are still updated. Any exception,
	 * including one from a session, is swallowed, which stops the loop at that session.
	 */
	@Override
	public void setScaleName(String scaleName, boolean forceAllToInherit) 
	{
		try
		{
			if( scaleName == null ) 
			{
				return;
			}
		}
		catch (Exception e)
		{			
			throw e;
		}
		
		try
		{
			// The scale is fetched again for each use instead of being held in a local variable.
			if( scaleManager.getPreferredScale() != null && scaleManager.getPreferredScale().getScaleName().equals(scaleName) )
			{
				
			}
			else
			{
				String oldScaleName = null;
				
				try
				{
					if( scaleManager.getPreferredScale() != null )
					{
						oldScaleName = scaleManager.getPreferredScale().getScaleName();
					}
				}
				catch (Exception f)
				{			
					throw f;
				}	
				
				scaleManager.setPreferredScale(scaleName);
				// The event carries the name read before the change as the old value, null when no
				// scale was preferred.
				_propertyChangeHandler.firePropertyChange("scalenamechanged", oldScaleName, scaleName);
				settingsChanged = true;
			}
			
			for (int i=0; i<workSessions.size(); i++)
			{
				try
				{
					if( forceAllToInherit || workSessions.get(i).isScaleNameInherited() )
					{
						workSessions.get(i).setScaleName(null, forceAllToInherit);
					}
				}
				catch (Exception f)
				{
					throw f;
				}
			}
		}
		catch (Exception e)
		{
			// Errors while updating the scale are ignored
		}
	}
	
	/**
	 * Every session receives the definition change, whatever its inheritance.
	 */
	@Override
	public void fireScaleDefinitionChangedEvent()
	{
		super.fireScaleDefinitionChangedEvent();
		
		for (int i=0; i<workSessions.size(); i++)
		{
			workSessions.get(i).fireScaleDefinitionChangedEvent();
		}
	}

	/**
	 * Same fallback as getScaleName: on any error the first palette name becomes preferred and is
	 * returned, or null when there are none.
	 */
	@Override
	public String getPaletteName()
	{
		String paletteName = null;
		
		try
		{
			paletteName = paletteManager.getPreferredPalette().getPaletteName();
		}
		catch (Exception e)
		{			
			String[] paletteNames = paletteManager.getPaletteNames(false);
			if( paletteNames.length > 0)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,"Warning. Currently defined default palette is in error. Setting default to palette: "+paletteNames[0]);
				setPaletteName(paletteNames[0]);
				paletteName = paletteNames[0];
			}
		}
		
		return paletteName;
	}
	
	/**
	 * Same flow as setScaleName: null is ignored, an unchanged name skips the event, and any
	 * exception ends the method without a report.
	 */
	@Override
	public void setPaletteName(String paletteName, boolean forceAllToInherit) 
	{
		try
		{
			if( paletteName == null ) 
			{
				return;
			}
		}
		catch (Exception e)
		{			
			throw e;
		}
		
		try
		{
			if( paletteManager.getPreferredPalette() != null && paletteManager.getPreferredPalette().getPaletteName().equals(paletteName) )
			{
				
			}
			else
			{
				String oldPaletteName = null;
				
				try
				{
					if( paletteManager.getPreferredPalette() != null )
					{
						oldPaletteName = paletteManager.getPreferredPalette().getPaletteName();
					}
				}
				catch (Exception f)
				{			
					throw f;
				}
				
				paletteManager.setPreferredPalette(paletteName);
				// Fired only when the name changed, with the old name or null as the old value.
				_propertyChangeHandler.firePropertyChange("palettenamechanged", oldPaletteName, paletteName);
				settingsChanged = true;
			}
			
			for (int i=0; i<workSessions.size(); i++)
			{
				try
				{
					if( forceAllToInherit || workSessions.get(i).isPaletteNameInherited() )
					{
						workSessions.get(i).setPaletteName(null, forceAllToInherit);
					}
				}
				catch (Exception f)
				{
					throw f;
				}
			}
		}
		catch (Exception e)
		{
			// Errors while updating the palette are ignored
		}
	}

	/**
	 * Passed to every session, not only to those that inherit.
	 */
	@Override
	public void firePaletteDefinitionChangedEvent()
	{
		super.firePaletteDefinitionChangedEvent();
		
		for (int i=0; i<workSessions.size(); i++)
		{
			workSessions.get(i).firePaletteDefinitionChangedEvent();
		}
	}
	
	/**
	 * Returns the manager's value directly, with no fallback such as the scale and palette getters
	 * have.
	 */
	@Override
	public String getAttributeSchemaName()
	{
		return attributeManager.getPreferredSchemaName();
	}	
	
	/**
	 * The event is fired under "palettenamechanged", the same property name setPaletteName uses,
	 * with the name the manager reports after the change as the new value. If the preferred name
	 * is null, the equals call throws and the catch ends the method with nothing changed.
	 */
	@Override
	public void setAttributeSchemaName(String attributeSchemaName, boolean forceAllToInherit) 
	{
		try
		{
			if( attributeSchemaName == null ) 
			{
				return;
			}
		}
		catch (Exception e)
		{			
			throw e;
		}	
		
		try
		{
			if( attributeManager.getPreferredSchemaName().equals(attributeSchemaName) )
			{
				// Do nothing...already the preferred...
			}
			else
			{
				String oldSchemaName = attributeManager.getPreferredSchemaName();
				attributeManager.setPreferredSchema(attributeSchemaName);
				_propertyChangeHandler.firePropertyChange("palettenamechanged", oldSchemaName, attributeManager.getPreferredSchemaName());
				settingsChanged = true;
			}
	
			for (int i=0; i<workSessions.size(); i++)
			{
				try
				{
					if( forceAllToInherit || workSessions.get(i).isAttributeSchemaNameInherited() )
					{
						workSessions.get(i).setAttributeSchemaName(null, forceAllToInherit);
					}
				}
				catch (Exception f)
				{
					throw f;
				}
			}
		}
		catch (Exception e)
		{
			// Errors while updating the attribute schema are ignored
		}
	}

	@Override
	public void fireAttributeSchemaDefinitionChangedEvent()
	{
		super.fireAttributeSchemaDefinitionChangedEvent();
		
		for (int i=0; i<workSessions.size(); i++)
		{
			workSessions.get(i).fireAttributeSchemaDefinitionChangedEvent();
		}
	}
	
	/**
	 * The workstation never inherits these three names, since it is the root; sessions answer for
	 * themselves.
	 */
	@Override
	public boolean isScaleNameInherited()
	{
		return false;
	}
	
	@Override
	public boolean isPaletteNameInherited()
	{
		return false;
	}
	
	@Override
	public boolean isAttributeSchemaNameInherited()
	{
		return false;
	}

	/**
	 * Each okToAsk setter marks settingsChanged, which is what makes saveSettings write the four
	 * flags.
	 */
	public boolean isOkToAskTinFilesInheritanceQuestion()
	{
		return okToAskTinFilesInheritanceQuestion;
	}

	public void setOkToAskTinFilesInheritanceQuestion(boolean okToAskTinFilesInheritanceQuestion)
	{
		this.okToAskTinFilesInheritanceQuestion = okToAskTinFilesInheritanceQuestion;
		settingsChanged = true;
	}

	public boolean isOkToAskMapFilesInheritanceQuestion()
	{
		return okToAskMapFilesInheritanceQuestion;
	}

	public void setOkToAskMapFilesInheritanceQuestion(boolean okToAskMapFilesInheritanceQuestion)
	{
		this.okToAskMapFilesInheritanceQuestion = okToAskMapFilesInheritanceQuestion;
		settingsChanged = true;
	}

	public boolean isOkToAskBasinMapFilesInheritanceQuestion()
	{
		return okToAskBasinMapFilesInheritanceQuestion;
	}

	public void setOkToAskBasinMapFilesInheritanceQuestion(boolean okToAskBasinMapFilesInheritanceQuestion)
	{
		this.okToAskBasinMapFilesInheritanceQuestion = okToAskBasinMapFilesInheritanceQuestion;
		settingsChanged = true;
	}

	public boolean isOkToAskGeneralSettingsInheritanceQuestion()
	{
		return okToAskGeneralSettingsInheritanceQuestion;
	}

	public void setOkToAskGeneralSettingsInheritanceQuestion(boolean okToAskGeneralSettingsInheritanceQuestion)
	{
		this.okToAskGeneralSettingsInheritanceQuestion = okToAskGeneralSettingsInheritanceQuestion;
		settingsChanged = true;
	}

	/**
	 * Both lifecycle setters are empty for this class.
	 */
	@Override
	public void setActive(boolean active)
	{
		// Do Nothing, Workstation manager is always active....
	}
	
	@Override
	public void setHidden(boolean hidden)
	{
		// Do Nothing, Workstation manager cannot be hidden....
	}
	
	public ZoomOverviewChoice getZoomOverviewChoice()
	{
		return zoomOverviewChoice;
	}

	/**
	 * No event and no settingsChanged; the value is written on the next save regardless.
	 */
	public void setZoomOverviewChoice(ZoomOverviewChoice zoomOverviewChoice)
	{
		this.zoomOverviewChoice = zoomOverviewChoice;
	}

	@Override
	public MouseModeChoice getMouseMode()
	{
		return mouseMode;
	}

	/**
	 * Fires "mousemodechanged" only when the constant differs, so setting the same mode twice
	 * gives one event.
	 */
	public void setMouseMode(MouseModeChoice mouseMode)
	{
		if (this.mouseMode != mouseMode)
		{
			MouseModeChoice oldChoice = this.mouseMode;
			this.mouseMode = mouseMode;
			_propertyChangeHandler.firePropertyChange("mousemodechanged", oldChoice, this.mouseMode);
		}
	}

    public boolean isReverseMouseWheel()
    {
	    return reverseMouseWheel;
    }

    /**
     * Plain setters from here up to the annotation layer: no events, saved unconditionally by
     * saveSettings.
     */
    public void setReverseMouseWheel(boolean reverseMouseWheel)
    {
	    this.reverseMouseWheel = reverseMouseWheel;
    }

    public boolean isShowDms()
    {
        return showDms;
    }

    public void setShowDms(boolean showDms)
    {
        this.showDms = showDms;
    }

	public boolean isAutoEncompassMapsWhenAdded()
	{
		return autoEncompassMapsWhenAdded;
	}

	public void setAutoEncompassMapsWhenAdded(boolean autoEncompassMapsWhenAdded)
	{
		this.autoEncompassMapsWhenAdded = autoEncompassMapsWhenAdded;
	}

	public boolean isAllowOptimizedDrawing()
	{
		return allowOptimizedDrawing;
	}

	public void setAllowOptimizedDrawing(boolean allowOptimizedDrawing)
	{
		this.allowOptimizedDrawing = allowOptimizedDrawing;
	}

	public int getOptimizedDrawingPixelsPerCellLimit()
	{
		return optimizedDrawingPixelsPerCellLimit;
	}

	/**
	 * No range check; the stored int is returned as set, 2 by default.
	 */
	public void setOptimizedDrawingPixelsPerCellLimit(int optimizedDrawingPixelsPerCellLimit)
	{
		this.optimizedDrawingPixelsPerCellLimit = optimizedDrawingPixelsPerCellLimit;
	}

	@Override
	public AnnotationLayerChoice getAnnotationLayerChoice()
	{
		return annotationLayerChoice;
	}

	/**
	 * Fires "annotationlayerchanged" only on a real change, with the previous choice as the old
	 * value.
	 */
	public void setAnnotationLayerChoice(AnnotationLayerChoice annotationLayerChoice)
	{
		if (this.annotationLayerChoice != annotationLayerChoice)
		{
			AnnotationLayerChoice oldChoice = this.annotationLayerChoice;
			this.annotationLayerChoice = annotationLayerChoice;
			_propertyChangeHandler.firePropertyChange("annotationlayerchanged", oldChoice, this.annotationLayerChoice);
		}
	}
	
	/**
	 * The event is fired only after a change, so the old value is the negation of the new one:
	 * setting true fires with false as the old value and true as the new one.
	 */
	public void setEnableMouseTracking(boolean enable)
	{
		if (this.enableMouseTracking != enable)
		{
			this.enableMouseTracking = enable;
			_propertyChangeHandler.firePropertyChange("mousetrackingchanged", !this.enableMouseTracking, this.enableMouseTracking);
		}
	}
	
	public boolean isEnableMouseTracking()
	{
		return enableMouseTracking;
	}

	/**
	 * Same rule as setEnableMouseTracking: the old value is derived by negation after the field is
	 * updated.
	 */
	public void setMimicMouseCursor(boolean set)
	{
		if (this.mimicMouseCursor != set)
		{
			this.mimicMouseCursor = set;
			_propertyChangeHandler.firePropertyChange("mimicmousecursorchanged", !this.mimicMouseCursor, this.mimicMouseCursor);
		}
	}
	
	public boolean isMimicMouseCursor()
	{
		return mimicMouseCursor;
	}

	/**
	 * Stores a copy of the given set, so later changes to the caller's set have no effect.
	 * EnumSet.copyOf rejects an empty collection that is not an EnumSet. With null as the old
	 * value the event always fires, when an instance exists.
	 */
	public static void setMouseTrackingChoices(Set<MouseTrackingChoice> choices)
	{
		mouseTrackingChoices = EnumSet.copyOf(choices);
		if (instance != null)
		{
			instance._propertyChangeHandler.firePropertyChange("mousetrackingchoiceschanged", null, mouseTrackingChoices);
		}
	}
	
	/**
	 * Returns the live static set, not a copy.
	 */
	public static Set<MouseTrackingChoice> getMouseTrackingChoices()
	{
		return mouseTrackingChoices;
	}

	@Override
	public UNITFAMILY getUnitSystem()
	{
		return unitSystem;
	}

	/**
	 * Compares by equals, and only a change sets settingsChanged and fires the unit change event
	 * at this level and then on every session, whatever its inheritance.
	 */
	public void setUnitSystem(UNITFAMILY unitSystem)
	{
		if (!this.unitSystem.equals(unitSystem))
		{
			this.unitSystem = unitSystem;
			settingsChanged = true;
			super.fireUnitSystemChangedEvent();
		
			for (int i=0; i<workSessions.size(); i++)
			{
				workSessions.get(i).fireUnitSystemChangedEvent();
			}		
		}
	}

	public IWorkstationManager.SwitchBlackAndWhite getPrintingSwitchBlackAndWhite()
	{
		return printingSwitchBlackAndWhite;
	}

	/**
	 * Printing setters from here to the end of the group change the field only; no event fires and
	 * the value is written by the next saveSettings.
	 */
	public void setPrintingSwitchBlackAndWhite(IWorkstationManager.SwitchBlackAndWhite printingSwitchBlackAndWhite)
	{
		this.printingSwitchBlackAndWhite = printingSwitchBlackAndWhite;
	}

	@Override
	public boolean isPrintingAddTitle()
	{
		return printingAddTitle;
	}

	public void setPrintingAddTitle(boolean printingAddTitle)
	{
		this.printingAddTitle = printingAddTitle;
	}

	public Font getPrintingTitleFont()
	{
		return printingTitleFont;
	}

	/**
	 * A null font is allowed; saveSettings then leaves the stored font keys as they were.
	 */
	public void setPrintingTitleFont(Font printingTitleFont)
	{
		this.printingTitleFont = printingTitleFont;
	}

	@Override
	public Color getPrintingFontColor()
	{
		return printingFontColor;
	}

	public void setPrintingFontColor(Color printingFontColor)
	{
		this.printingFontColor = printingFontColor;
	}

	public boolean isPrintingIncludeLegend()
	{
		return printingIncludeLegend;
	}

	public void setPrintingIncludeLegend(boolean printingIncludeLegend)
	{
		this.printingIncludeLegend = printingIncludeLegend;
	}

	public int getPrintingBorderWidth()
	{
		return printingBorderWidth;
	}

	public void setPrintingBorderWidth(int printingBorderWidth)
	{
		this.printingBorderWidth = printingBorderWidth;
	}

	public Color getPrintingBorderColor()
	{
		return printingBorderColor;
	}

	public void setPrintingBorderColor(Color printingBorderColor)
	{
		this.printingBorderColor = printingBorderColor;
	}

	public boolean isImageSizeOptimized()
	{
		return imageSizeOptimized;
	}

	public void setImageSizeOptimized(boolean imageSizeOptimized)
	{
		this.imageSizeOptimized = imageSizeOptimized;
	}

	public int getImageSaveWidth()
	{
		return imageSaveWidth;
	}

	public void setImageSaveWidth(int imageSaveWidth)
	{
		this.imageSaveWidth = imageSaveWidth;
	}

	public int getImageSaveHeight()
	{
		return imageSaveHeight;
	}

	public void setImageSaveHeight(int imageSaveHeight)
	{
		this.imageSaveHeight = imageSaveHeight;
	}

	public String getImageSaveType()
	{
		return imageSaveType;
	}

	/**
	 * The string is written as-is on save; null makes the printing block fail and removes every
	 * printing key.
	 */
	public void setImageSaveType(String imageSaveType)
	{
		this.imageSaveType = imageSaveType;
	}

	public String getImageSaveDirectory()
	{
		return imageSaveDirectory;
	}

	public void setImageSaveDirectory(String imageSaveDirectory)
	{
		this.imageSaveDirectory = imageSaveDirectory;
	}

	public boolean isImageFilenameGeneratedFromTinName()
	{
		return imageFilenameGeneratedFromTinName;
	}

	public void setImageFilenameGeneratedFromTinName(boolean imageFilenameGeneratedFromTinName)
	{
		this.imageFilenameGeneratedFromTinName = imageFilenameGeneratedFromTinName;
	}

	public String getDefaultImageFilename()
	{
		return defaultImageFilename;
	}

	public void setDefaultImageFilename(String defaultImageFilename)
	{
		this.defaultImageFilename = defaultImageFilename;
	}

	public boolean isGenerateUniqueImageFilename()
	{
		return generateUniqueImageFilename;
	}

	public void setGenerateUniqueImageFilename(boolean generateUniqueImageFilename)
	{
		this.generateUniqueImageFilename = generateUniqueImageFilename;
	}
	
	// Work session lifecycle fires
	public void fireWorkSessionGainedFocus(IWorkSession personality, JComponent view)
	{
		// The view is passed as the old value and the session as the new one, so listeners read
		// both from a single event.
		this._propertyChangeHandler.firePropertyChange("worksessiongainedfocus", view, personality);
	}
	
	public void fireWorkSessionLostFocus(IWorkSession personality, JComponent view)
	{
		// Same layout as the gained-focus event: component old, session new.
		this._propertyChangeHandler.firePropertyChange("worksessionlostfocus", view, personality);
	}
	
	public void fireMapPanelGainedFocus(IMapPanelSettings mapPanelSettings, JComponent component)
	{
		// Map panel focus events use the same layout: the component as old value, the panel
		// settings as new.
		this._propertyChangeHandler.firePropertyChange("mappanelgainedfocus", component, mapPanelSettings);
	}
	
	public void fireMapPanelLostFocus(IMapPanelSettings mapPanelSettings, JComponent component)
	{
		// Lost-focus form of the map panel event, laid out the same way.
		this._propertyChangeHandler.firePropertyChange("mappanellostfocus", component, mapPanelSettings);
	}
	
	/**
	 * The old value is null, so the event fires for any non-null data.
	 */
	public void fireMapPanelTinDataChanged(Object tinData)
	{
		this._propertyChangeHandler.firePropertyChange("mappaneltindatachanged", null, tinData);
	}
	
	/**
	 * Receives events from the TIN provider manager and layer control registered in loadSettings
	 * and passes them to the superclass.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		super.propertyChange(evt);
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	
	/**
	 * Attaches at once when the instance exists; otherwise the listener is queued for the first
	 * createWorkstationManager call, under the same class lock.
	 */
	public static synchronized void AddWeakPropertyChangeListener(PropertyChangeListener listener) 
	{		
		if( instance != null )
		{
			instance.addWeakPropertyChangeListenerInternal(listener);
		}
		else
		{
			pendingListeners.add(listener);
		}
	}
	
	/**
	 * Mirror of the add method: removes from the instance or from the queue.
	 */
	public static synchronized void RemoveWeakPropertyChangeListener(PropertyChangeListener listener) 
	{
		if( instance != null )
		{
			instance.removeWeakPropertyChangeListenerInternal(listener);
		}
		else
		{
			pendingListeners.remove(listener);
		}
	};
	
	/**
	 * Lets the static registration methods reach the inherited listener methods on the singleton.
	 */
	private void addWeakPropertyChangeListenerInternal(PropertyChangeListener listener) 
	{		
		super.addWeakPropertyChangeListener(listener);		
	}
	
	private void removeWeakPropertyChangeListenerInternal(PropertyChangeListener listener) 
	{
		super.removeWeakPropertyChangeListener(listener);
	};
}
