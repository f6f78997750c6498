/*
 * Keeps the hyetograph surface tool options for one map panel in a java.util.prefs node named
 * "hyetographsurfacetool" under the panel's node. The first constructor reads each persisted field
 * from that node and falls back to the field initializers. The copy constructor takes values from
 * another instance and marks itself changed, so its next save writes them. Setters of persisted
 * values raise a shared changed flag, and saveSettings writes the fields back only while that flag
 * is set, then clears it. Values whose accessors end in _volatile live only in memory, and a TIN
 * provider manager on the "providersettings" child node is shared, cloned or created on first
 * request.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.util.DssDataObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class HyetographSurfaceToolSettings implements IHyetographSurfaceToolSettings
{
	/**
	 * Preference key strings, paired with fields in loadSettings and saveSettings;
	 * shapefileDbfColumnKey holds shapefileColumnNameForBPart and subImageDurationKey holds
	 * incrementalSurfaceTinDurationInMs.
	 */
	private static final String processAsAggregateTinKey = "processasaggregatetin";
	private static final String hyetographMaxMissingRatioKey = "hyetographmaxmissingratio";
	private static final String temporalAdjustmentTypeKey = "temporaladjustmenttype";
	private static final String useDssPathMetadataKey = "usedsspathmetadata";
	private static final String useShapefileMetadataKey = "useshapefilemetadata";
	private static final String shapefileForLocationInformationKey = "shapefileForLocationInformation";
	private static final String useAggregateImageMetadataKey = "useaggregateimagemetadata";
	private static final String imageExtentsKey = "imageextents";
	private static final String subImageDurationKey = "subimageduration";
	private static final String useLogFileKey = "uselogfile";
	private static final String logFileKey = "logfile";
	private static final String loggingLevelKey = "logginglevel";
	private static final String patternNameKey = "patternname";
	private static final String smoothPatternKey = "smoothpattern";
	private static final String shapefileDbfColumnKey = "shapefiledbfcolumn";
	private static final String gageInterpControlFileKey = "gageinterpcontrolfile";
	private static final String gageInterpDssInputFileOverrideKey = "gageinterpdssinputfileoverride";
	private static final String userSelectedDssDataObjectsKey = "userselecteddssdataobjects";
	
	private IMapPanelSettings mapPanelSettings;
	private Preferences preferences;
	/**
	 * Dirty flag shared by the setters, the copy constructor and saveSettings; while it is false,
	 * saveSettings writes none of this object's own keys.
	 */
	private boolean changed = false;
	private boolean processAsAggregateTin = false;
	/**
	 * These initializers double as the defaults in loadSettings, because each read passes the
	 * current field value as the fallback for a missing key.
	 */
	private double hyetographMaxMissingRatio = 0.2;
	private TemporalAdjustmentType temporalAdjustmentType = TemporalAdjustmentType.UseHyetographs;
	private boolean useDssPathMetadata = true;
	private boolean useShapefileMetadata = true;
	private String shapefileForLocationInformation = null;
	private String shapefileColumnNameForBPart = null;
	private boolean useAggregateImageMetadata = true;
	private ImageExtents imageExtents = ImageExtents.DefinedByIndexHyetographs;
	private String patternName = null;
	private boolean smoothPattern = false;
	private String gageInterpControlFile = null;
	private String gageInterpDssInputFileOverride = null;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour, persisted under subImageDurationKey.
	 */
	private long incrementalSurfaceTinDurationInMs = 60 *60 * 1000;
	private boolean useLogFile = true;
	private String logFile = null;
	private Level logLevel = Level.INFO;
	
	/**
	 * The next five fields are in memory only: loadSettings and saveSettings never touch them, and
	 * their setters leave changed alone.
	 */
	private Date imageStartTimeOverride = null;
	private Date imageEndTimeOverride = null;
	private List<DssDataObject> dssDataObjects = null;
	private List<Map.Entry<DssDataObject, ? extends ILatLonPoint>> gageInterpDssPaths = null;
	private int patternOrdinalCount = 0;
	
	ITINProviderManager tinProviderManager = null;
	
	public HyetographSurfaceToolSettings(IMapPanelSettings mpSettings)
	{
		mapPanelSettings = mpSettings;
		// node() creates the child if it is missing, so a fresh workspace finds no keys and keeps
		// every default.
		preferences = mapPanelSettings.getNode().node("hyetographsurfacetool");
		loadSettings(); 
	}
	
	public HyetographSurfaceToolSettings(IMapPanelSettings mpSettings, IHyetographSurfaceToolSettings copy, boolean cloneProviders)
	{
		mapPanelSettings = mpSettings;
		preferences = mapPanelSettings.getNode().node("hyetographsurfacetool");
		
		// The cast requires copy to be this concrete class; any other
		// IHyetographSurfaceToolSettings throws ClassCastException.
		HyetographSurfaceToolSettings cp = (HyetographSurfaceToolSettings)copy;
		
		processAsAggregateTin = cp.processAsAggregateTin;
		hyetographMaxMissingRatio = cp.hyetographMaxMissingRatio;
		useDssPathMetadata = cp.useDssPathMetadata;
		useShapefileMetadata = cp.useShapefileMetadata;
		shapefileForLocationInformation = cp.shapefileForLocationInformation;
		shapefileColumnNameForBPart = cp.shapefileColumnNameForBPart;
		gageInterpControlFile = cp.gageInterpControlFile;
		gageInterpDssInputFileOverride = cp.gageInterpDssInputFileOverride;
		useAggregateImageMetadata = cp.useAggregateImageMetadata;
		imageExtents = cp.imageExtents;
		incrementalSurfaceTinDurationInMs = cp.incrementalSurfaceTinDurationInMs;
		useLogFile = cp.useLogFile;
		logFile = cp.logFile;
		logLevel = cp.logLevel;
		// The Dates are copied into new instances and the list into a new ArrayList, so later
		// changes to the source's Dates or list membership do not reach this copy, though the
		// DssDataObject elements are shared; gageInterpDssPaths and patternOrdinalCount are not
		// copied and start at null and 0.
		imageStartTimeOverride = (cp.imageStartTimeOverride == null)? null : new Date(cp.imageStartTimeOverride.getTime());
		imageEndTimeOverride = (cp.imageEndTimeOverride == null)? null : new Date(cp.imageEndTimeOverride.getTime());
		dssDataObjects = (cp.dssDataObjects == null)? null : new ArrayList<>(cp.dssDataObjects);
		temporalAdjustmentType = cp.temporalAdjustmentType;
		gageInterpControlFile = cp.gageInterpControlFile;
		gageInterpDssInputFileOverride = cp.gageInterpDssInputFileOverride;
		patternName = cp.patternName;
		smoothPattern = cp.smoothPattern;
		
		// With cloneProviders the copy builds its own manager from the source's providers on this
		// node's "providersettings" child; otherwise both objects hold the same manager, so saving
		// either one saves it.
		if(cloneProviders)
		{
			tinProviderManager = new WorkspaceTINProviderManager(mapPanelSettings
				, copy.getTINProviderManager()
				, preferences.node("providersettings"));
		}
		else
		{
			tinProviderManager = copy.getTINProviderManager();
		}
		
		// Set because nothing has been written to this node yet; the next saveSettings persists
		// the copied values here.
		changed = true;
	}
	
	private void loadSettings()
	{
		try
		{
			processAsAggregateTin = preferences.getBoolean(processAsAggregateTinKey, processAsAggregateTin);
			hyetographMaxMissingRatio = preferences.getDouble(hyetographMaxMissingRatioKey, hyetographMaxMissingRatio);
			useDssPathMetadata = preferences.getBoolean(useDssPathMetadataKey, useDssPathMetadata);
			useShapefileMetadata = preferences.getBoolean(useShapefileMetadataKey, useShapefileMetadata);
			shapefileForLocationInformation = preferences.get(shapefileForLocationInformationKey, shapefileForLocationInformation);
			shapefileColumnNameForBPart = preferences.get(shapefileDbfColumnKey, shapefileColumnNameForBPart);
			gageInterpControlFile = preferences.get(gageInterpControlFileKey, gageInterpControlFile);
			gageInterpDssInputFileOverride = preferences.get(gageInterpDssInputFileOverrideKey, gageInterpDssInputFileOverride);
			useAggregateImageMetadata = preferences.getBoolean(useAggregateImageMetadataKey, useAggregateImageMetadata);
			// An unknown stored name makes valueOf throw IllegalArgumentException, which lands in
			// the outer reset; fields read above keep their stored values and later ones keep
			// their defaults.
			imageExtents = ImageExtents.valueOf(preferences.get(imageExtentsKey, imageExtents.toString()));
			incrementalSurfaceTinDurationInMs = preferences.getLong(subImageDurationKey, incrementalSurfaceTinDurationInMs);
			useLogFile = preferences.getBoolean(useLogFileKey, useLogFile);
			logFile = preferences.get(logFileKey, logFile);
			
			try
			{
				// A bad level string is handled here alone: the exception is logged at FINEST,
				// logLevel stays INFO, and loading goes on.
				logLevel = Level.parse(preferences.get(loggingLevelKey, logLevel.toString()));
			}
			catch (IllegalArgumentException ex)
			{
				// use the default.
				Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
			}
			
			try
			{
				// An unknown type name fails the same way as imageExtents, and the catch below
				// only rethrows it into the outer reset.
				temporalAdjustmentType = TemporalAdjustmentType.valueOf(preferences.get(temporalAdjustmentTypeKey, temporalAdjustmentType.toString()));
				patternName = preferences.get(patternNameKey, patternName);
				smoothPattern = preferences.getBoolean(smoothPatternKey, smoothPattern);
				// An empty cached list becomes null, matching saveSettings, which writes null as
				// an empty list, so null survives a save and load.
				dssDataObjects = DssDataObject.getDssObjectsFromCache(preferences.node(userSelectedDssDataObjectsKey));
				if(dssDataObjects.isEmpty())
				{
					dssDataObjects = null;
				}
			}
			catch (IllegalArgumentException ex)
			{
				// improperly serialized temporal adjustment type.
				// handled by the reset below.
				throw ex;
			}
			
			// Reached only when every read succeeded; loading by itself never counts as a change.
			changed = false;
		}
		catch (Exception ex)
		{
			// reset
			Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
			// try to delete this node only if there was a problem loading it, javadoc
			// says unsuccessful, but doesn't say if it fails that it isn't deleted.
			try
			{
				// On any load failure the whole node, including its providersettings and cached
				// DSS object children, is removed so the bad values are not read again; a
				// BackingStoreException here is only logged.
				preferences.removeNode();
			}
			catch (BackingStoreException ex1)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex1.getMessage(), ex1);
			}
			// A removed Preferences node throws IllegalStateException on most further use, so a
			// fresh node of the same name is fetched; changed stays false, so the new node stays
			// empty until a setter marks a change and saveSettings runs.
			preferences = mapPanelSettings.getNode().node("hyetographsurfacetool");
		}
	}
	
	void saveSettings()
	{
		
		// The provider manager is saved before the changed check, so its settings are written even
		// when none of this object's fields changed.
		if(tinProviderManager != null)
		{
			tinProviderManager.saveSettings();
		}
		
		// don't bother if nothing has changed
		if(changed == false)
		{
			return;
		}
		
		preferences.putBoolean(processAsAggregateTinKey, processAsAggregateTin);
		preferences.putDouble(hyetographMaxMissingRatioKey, hyetographMaxMissingRatio);
		preferences.putBoolean(useDssPathMetadataKey, useDssPathMetadata);
		preferences.putBoolean(useShapefileMetadataKey, useShapefileMetadata);
		
		// A null string removes its key so the next load returns the null default; for the column
		// name and the two gage interp files an empty string is removed too, while
		// shapefileForLocationInformation, logFile and patternName store an empty string as is.
		if (shapefileForLocationInformation != null)
		{
			preferences.put(shapefileForLocationInformationKey, shapefileForLocationInformation);
		}
		else
		{
			preferences.remove(shapefileForLocationInformationKey);
		}
		
		if (shapefileColumnNameForBPart != null && !shapefileColumnNameForBPart.isEmpty())
		{
			preferences.put(shapefileDbfColumnKey, shapefileColumnNameForBPart);
		}
		else
		{
			preferences.remove(shapefileDbfColumnKey);
		}
		if (gageInterpControlFile != null && !gageInterpControlFile.isEmpty())
		{
			preferences.put(gageInterpControlFileKey, gageInterpControlFile);
		}
		else
		{
			preferences.remove(gageInterpControlFileKey);
		}
		if (gageInterpDssInputFileOverride != null && !gageInterpDssInputFileOverride.isEmpty())
		{
			preferences.put(gageInterpDssInputFileOverrideKey, gageInterpDssInputFileOverride);
		}
		else
		{
			preferences.remove(gageInterpDssInputFileOverrideKey);
		}
		
		preferences.putBoolean(useAggregateImageMetadataKey, useAggregateImageMetadata);
		preferences.put(imageExtentsKey, imageExtents.toString());
		preferences.putLong(subImageDurationKey, incrementalSurfaceTinDurationInMs);
		preferences.putBoolean(useLogFileKey, useLogFile);
		
		if(logFile != null)
		{
			preferences.put(logFileKey, logFile);
		}
		else
		{
			preferences.remove(logFileKey);
		}
		
		// Level and both enums are stored by name, which loadSettings turns back with Level.parse
		// and valueOf.
		preferences.put(loggingLevelKey, logLevel.toString());
		preferences.put(temporalAdjustmentTypeKey, temporalAdjustmentType.toString());
		
		if(patternName != null)
		{
			preferences.put(patternNameKey, patternName);
		}
		else
		{
			preferences.remove(patternNameKey);
		}
		
		preferences.putBoolean(smoothPatternKey, smoothPattern);
		
		try
		{
			// A null list is written as an empty one, which loadSettings turns back into null.
			DssDataObject.saveDataObjectsToCache(preferences.node(userSelectedDssDataObjectsKey)
				, dssDataObjects == null? new ArrayList<>() : dssDataObjects, true);
		}
		catch (Exception ex)
		{
			// ignore.  Can't use javadoc in ObjectCachedSettings$putObjectInNode
			// to determine if exceptions are thrown when calling preferences.node
			// and saving objects
		}
			
		// Cleared even if the DSS object cache write above failed, so that write is not retried
		// until a setter marks another change.
		changed = false;
	}

	/**
	 * Returns the tin provider manager, creating one on the
	 * "providersettings" node the first time it is requested.
	 * @return the tin provider manager
	 */
	@Override
	public ITINProviderManager getTINProviderManager()
	{
		// Only the first constructor leaves this null, since the copy constructor always assigns a
		// manager; the node used is whatever preferences points to at the first request, and a
		// later setParent does not move an existing manager.
		if(tinProviderManager == null)
		{
			tinProviderManager = new WorkspaceTINProviderManager(mapPanelSettings
				, preferences.node("providersettings")
				, false, true, false);
		}
		
		return tinProviderManager;
	}

	/**
	 * Returns true only when the workspace has a hyetographsurfacetool node with at least one key
	 * or child node; any exception, such as BackingStoreException or IllegalStateException from a
	 * removed node, yields false.
	 */
	public static boolean hasSettings(ICommonWorkspaceSettings settings)
	{
		try
		{
			// nodeExists is checked first because node() would create the child as a side effect.
			if(settings.getNode().nodeExists("hyetographsurfacetool"))
			{
				try
				{
					if(settings.getNode().node("hyetographsurfacetool").childrenNames().length > 0 || settings.getNode().node("hyetographsurfacetool").keys().length > 0)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				catch(Exception ex2)
				{
					// Rethrown to the outer catch, which turns it into false.
					throw ex2;
				}
			}
			else 
			{
				return false;
			}
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * Deletes the tool's whole subtree, provider settings and DSS object cache included; a missing
	 * node does nothing, and a BackingStoreException is only logged.
	 */
	public static void removeChildNode(ICommonWorkspaceSettings settings)
	{
		try 
		{
			if(settings.getNode().nodeExists("hyetographsurfacetool"))
			{
				settings.getNode().node("hyetographsurfacetool").removeNode();
			}
		}
		catch (BackingStoreException ex) 
		{
			Logger.getLogger(HyetographSurfaceToolSettings.class.getName())
				.log(Level.FINEST, ex.getMessage(), ex);
		}
	}

	public IMapPanelSettings getParent() 
	{
		return mapPanelSettings;
	}

	@Override
	public void setParent(IMapPanelSettings parent) 
	{
		mapPanelSettings = parent;
		// Only the node binding moves: fields are not reloaded and changed is not set, so the
		// values reach the new node only after a setter marks a change before the next save.
		preferences = mapPanelSettings.getNode().node("hyetographsurfacetool");
	}
	
	@Override
	public boolean isProcessAsAggregateTIN() 
	{
		return processAsAggregateTin;
	}
	@Override
	public void setProcessAsAggrgegateTIN(boolean value) 
	{
		// Primitive and enum setters mark a change only when the value differs, so setting the
		// same value again does not force a write.
		if (processAsAggregateTin != value)
		{
			processAsAggregateTin = value;
			changed = true;
		}
	}
	@Override
	public double getHyetographOrdinateMaxMissingRatio() 
	{
		return hyetographMaxMissingRatio;
	}

	@Override
	public void setHyetographOrdinateMaxMissingRatio(double value) 
	{
		// Compared with !=, so assigning NaN marks a change every time, since NaN never equals
		// itself.
		if(hyetographMaxMissingRatio != value)
		{
			hyetographMaxMissingRatio = value;
			changed = true;
		}
	}

	@Override
	public boolean isUseDssPathMetadataForLocationInformation() 
	{
		return useDssPathMetadata;
	}

	@Override
	public void setUseDssPathMetadataForLocationInformation(boolean value) 
	{
		if(useDssPathMetadata != value)
		{
			useDssPathMetadata = value;
			changed = true;
		}
	}

	@Override
	public boolean isUseShapefileForLocationInformation() 
	{
		return useShapefileMetadata;
	}

	@Override
	public void setUseShapefileForLocationInformation(boolean value) 
	{
		if(useShapefileMetadata != value)
		{
			useShapefileMetadata = value;
			changed = true;
		}
	}
	
	@Override
	public String getShapefileForLocationInformation()
	{
		return shapefileForLocationInformation;
	}

	/**
	 * Any assignment marks a change, so a new shapefile path alone is written on the next save.
	 */
	@Override
	public void setShapefileForLocationInformation(String value)
	{
		shapefileForLocationInformation = value;
		changed = true;
	}

	@Override
	public String getShapefileColumnNameForBPart()
	{
		return shapefileColumnNameForBPart;
	}

	@Override
	public void setShapefileColumnNameForBPart(String value)
	{
		// Null-safe comparison: from null, only a non-null value is a change; from non-null, any
		// unequal value, null included, is one. The gage interp file, log file and pattern name
		// setters follow the same pattern.
		if(shapefileColumnNameForBPart == null)
		{
			if(value != null)
			{
				shapefileColumnNameForBPart = value;
				changed = true;
			}
		}
		else if(!shapefileColumnNameForBPart.equals(value))
		{
			shapefileColumnNameForBPart = value;
			changed = true;
		}
	}

	@Override
	public boolean isUseAggregateImageForLocationInformation() 
	{
		return useAggregateImageMetadata;
	}

	@Override
	public void setUseAggregateImageForLocationInformation(boolean value) 
	{
		if(useAggregateImageMetadata != value)
		{
			useAggregateImageMetadata = value;
			changed = true;
		}
	}

	public String getCacheFileNameNoPath() 
	{
		// The name comes from the hex hash of the node's absolute path: a hashCode of 255 gives
		// "MPVTff.hts", and a negative one such as -1 prints as its 32-bit two's complement,
		// "MPVTffffffff.hts"; a setParent to another node changes the name.
		return "MPVT" + Integer.toHexString(preferences.absolutePath().hashCode()) + ".hts";
	}
	
	@Override
	public ImageExtents getResultantImageExtents()
	{
		return imageExtents;
	}

	@Override
	public void setResultantImageExtents(ImageExtents value)
	{
		if(imageExtents != value)
		{
			imageExtents = value;
			changed = true;
		}
	}
	
	@Override
	public long getIncrementalSurfaceTinDurationInMs() 
	{
		return incrementalSurfaceTinDurationInMs;
	}

	@Override
	public void setIncrementalSurfaceTinDurationInMs(long value) 
	{
		if(incrementalSurfaceTinDurationInMs != value)
		{
			incrementalSurfaceTinDurationInMs = value;
			changed = true;
		}
	}
	
	@Override
	public String getGageInterpControlFile()
	{
		return gageInterpControlFile;
	}

	@Override
	public void setGageInterpControlFile(String value)
	{
		if(gageInterpControlFile == null)
		{
			if(value != null)
			{
				gageInterpControlFile = value;
				changed = true;
			}
		}
		else if(!gageInterpControlFile.equals(value))
		{
			gageInterpControlFile = value;
			changed = true;
		}
	}

	@Override
	public String getGageInterpDssInputFileOverride()
	{
		return gageInterpDssInputFileOverride;
	}

	@Override
	public void setGageInterpDssInputFileOverride(String value)
	{
		if(gageInterpDssInputFileOverride == null)
		{
			if(value != null)
			{
				gageInterpDssInputFileOverride = value;
				changed = true;
			}
		}
		else if(!gageInterpDssInputFileOverride.equals(value))
		{
			gageInterpDssInputFileOverride = value;
			changed = true;
		}
	}
	
	@Override
	public boolean isUseLogFile() 
	{
		return useLogFile;
	}

	@Override
	public void setUseLogFile(boolean value) 
	{
		if(useLogFile != value)
		{
			useLogFile = value;
			changed = true;
		}
	}

	@Override
	public String getLogFile() 
	{
		return logFile;
	}

	@Override
	public void setLogFile(String value) 
	{
		if(logFile == null)
		{
			if(value != null)
			{
				logFile = value;
				changed = true;
			}
		}
		else if(!logFile.equals(value))
		{
			logFile = value;
			changed = true;
		}
	}

	@Override
	public Level getLogLevel() 
	{
		return logLevel;
	}

	@Override
	public void setLogLevel(Level value) 
	{
		// Compared by reference, so two distinct Level objects count as a change even when they
		// are equal by value.
		if(logLevel != value)
		{
			logLevel = value;
			changed = true;
		}
	}
	
	@Override
	public TemporalAdjustmentType getTemporalAdjustmentType()
	{
		return temporalAdjustmentType;
	}

	@Override
	public void setTemporalAdjustmentType(TemporalAdjustmentType value)
	{
		if(temporalAdjustmentType != value)
		{
			temporalAdjustmentType = value;
			changed = true;
		}
	}
	
	@Override
	public String getPatternName()
	{
		return patternName;
	}

	@Override
	public void setPatternName(String value)
	{
		if(patternName == null)
		{
			if(value != null)
			{
				patternName = value;
				changed = true;
			}
		}
		else if(!patternName.equals(value))
		{
			patternName = value;
			changed = true;
		}
	}
	
	@Override
	public boolean isSmoothPattern()
	{
		return smoothPattern;
	}

	@Override
	public void setSmoothPattern(boolean value)
	{
		if(smoothPattern != value)
		{
			smoothPattern = value;
			changed = true;
		}
	}
	
	@Override
	public Date getImageStartTimeOverride_volatile()
	{
		return imageStartTimeOverride;
	}

	@Override
	public void setImageStartTimeOverride_volatile(Date value)
	{
		// Stored as given, with no copy and no change mark, since this value is never persisted.
		imageStartTimeOverride = value;
	}
	
	@Override
	public Date getImageEndTimeOverride_volatile()
	{
		return imageEndTimeOverride;
	}

	@Override
	public void setImageEndTimeOverride_volatile(Date value)
	{
		imageEndTimeOverride = value;
	}
	
	@Override
	public List<DssDataObject> getDssDataObjects()
	{
		return dssDataObjects;
	}

	@Override
	public void setDssDataObjects(List<DssDataObject> value)
	{
		// The caller's list is kept without copying, and every call marks a change, even with the
		// same list, so the cache node is rewritten on the next save.
		dssDataObjects = value;
		changed = true;
	}
	
	public List<Map.Entry<DssDataObject, ? extends ILatLonPoint>> getGageInterpDssPaths_volatile()
	{
		return gageInterpDssPaths;
	}

	@Override
	public void setGageInterpDssPaths_volatile(List<Map.Entry<DssDataObject, ? extends ILatLonPoint>> value)
	{
		// Kept only in memory; neither saved nor copied by the copy constructor.
		gageInterpDssPaths = value;
	}
	
	public int getPatternOrdinalCount_volatile()
	{
		return patternOrdinalCount;
	}

	@Override
	public void setPatternOrdinalCount_volatile(int value)
	{
		// Kept only in memory, so each new instance starts at 0.
		patternOrdinalCount = value;
	}
}
