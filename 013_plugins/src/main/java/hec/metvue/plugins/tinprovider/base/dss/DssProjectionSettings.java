package hec.metvue.plugins.tinprovider.base.dss;

import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.HrapInfo;
import hec.metvue.base.tin.io.dss.HrapDssMetaData;
import hec.metvue.base.tin.io.dss.ShgDssMetaData;
import hec.metvue.plugins.tinprovider.base.dss.TinDssProvider.ImageStorageType;
import hec.metvue.util.conversion.AlbersConversionUtil;
import hec.metvue.util.conversion.HrapConversion;
import hec.metvue.util.conversion.ShgConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.PatternUtils;
import hec.metvue.util.util.DateRange;

import java.awt.Component;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The persistent settings related to projecting TINs to DSS grids.
 *
 */
public class DssProjectionSettings implements ITINProviderProjectionSettings {

    private static final String OUTPUT_TYPE_KEY = "outputtype";

    private static final String EXTENTS_FROM_KEY = "extentsfrom";

    private static final String CUSTOM_COORD_X1_KEY = "customcoordx1";

    private static final String CUSTOM_COORD_Y1_KEY = "customcoordy1";

    private static final String CUSTOM_COORD_X2_KEY = "customcoordx2";

    private static final String CUSTOM_COORD_Y2_KEY = "customcoordy2";

    private static final String TIN_PATH_KEY = "tinpath";

    private static final String TIN_FILENAME_KEY = "tinfilename";

    private final Preferences preferences;

    private final String settingsName;

    private ImageStorageType outputType = null;

    private TargetExtents extentsFrom = TargetExtents.SourceTin;

    private BoundingBox customCoord = new BoundingBox(new XYPoint(Double.NaN, Double.NaN),
                                       new XYPoint(Double.NaN, Double.NaN));

    private String dssFilename = null;

    private String dssPath = "///////";

    /* This will track whether any values have been changed since the last save and therefore if a save is
     * actually necessary  */
    private boolean modified = false;

    /**
     * Creates a new DssProjectionSettings using the data in the specified preferences.
     * @param jPrefs The Preferences that hold the settings.
     * @param S_dpmDefaultSettingName The settings name.
     */
    public DssProjectionSettings(Preferences jPrefs, String S_dpmDefaultSettingName) {
        super();
        preferences = jPrefs;
        settingsName = S_dpmDefaultSettingName;
        loadSettings();
    }

    /**
     * Creates a new DssProjectionSettings using the data of an existing DssProjectionSettings
     * @param S_dpmDefaultSettingName The Settings from which to copy.
     */
    public DssProjectionSettings(DssProjectionSettings S_dpmDefaultSettingName) {
        // The copy keeps the source's preferences node, so saving it writes into the same node as
        // the source.
        this(S_dpmDefaultSettingName.preferences, S_dpmDefaultSettingName);
    }

    /**
     * Creates a new DssProjectionSettings using the data of an existing DssProjectionSettings and specifying the
     * preferences.
     * @param jPrefs The Preferences that hold the settings.
     * @param S_dpmDefaultSettingName The Settings from which to copy.
     */
    public DssProjectionSettings(Preferences jPrefs, DssProjectionSettings S_dpmDefaultSettingName) {
        super();
        preferences = jPrefs;
        settingsName = S_dpmDefaultSettingName.settingsName;
        this.outputType = S_dpmDefaultSettingName.outputType;
        this.extentsFrom = S_dpmDefaultSettingName.extentsFrom;
        // The box is copied so that editing one instance's custom coordinates does not move the
        // other's; null stays null.
        this.customCoord = S_dpmDefaultSettingName.customCoord==null?null:new BoundingBox(S_dpmDefaultSettingName.customCoord);
        this.dssFilename = S_dpmDefaultSettingName.dssFilename;
        this.dssPath = S_dpmDefaultSettingName.dssPath;

        /* Force a save when saveSettings is called, so the copied values reach the new preferences */
        modified = true;
    }

    @Override
    public String getProviderProjectionSettingsName() {
        return settingsName;
    }

    /**
     * Creates a Copy of the DssProjectionSettings that uses the given preferences.
     * @param jPrefs The Preferences that hold the settings.
     * @return A Copy of this object
     */
    @Override
    public ITINProviderProjectionSettings createCopy(Preferences jPrefs) {
        return new DssProjectionSettings(jPrefs, this);
    }

    /**
     * This loads the DssProjectionSettings values from the preferences.
     */
    private final void loadSettings() {
        try {
            if (preferences != null) {
                String localoutputType = preferences.get(OUTPUT_TYPE_KEY, null);
			// An unknown or renamed enum name in the stored value leaves outputType as it was
			// instead of failing the whole load.
			try{if(localoutputType != null){
				outputType = ImageStorageType.valueOf(localoutputType);
			}}catch(Exception e){
				Logger.getLogger(getClass().getName()).log(
						 Level.FINEST, "Dss output type coul dnot be parsed. Error: " + e.getMessage(), e);
			}
                // The current value is the default, so a missing key keeps SourceTin; an
                // unparsable name is logged and also keeps it.
                try{extentsFrom = TargetExtents.valueOf(preferences.get(EXTENTS_FROM_KEY, extentsFrom.toString()));}
			catch(Exception e){Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);}
                // Each corner falls back to its current value, which is NaN unless already set; a
                // failure part way resets the whole box to NaN.
                try {customCoord.min().setX(preferences.getDouble(CUSTOM_COORD_X1_KEY, customCoord.min().getX()));
				customCoord.min().setY(preferences.getDouble(CUSTOM_COORD_Y1_KEY, customCoord.min().getY()));
				customCoord.max().setX(preferences.getDouble(CUSTOM_COORD_X2_KEY, customCoord.max().getX()));
				customCoord.max().setY(preferences.getDouble(CUSTOM_COORD_Y2_KEY, customCoord.max().getY()));} 
			catch (Exception e) {customCoord = new BoundingBox(new XYPoint(Double.NaN, Double.NaN),
							new XYPoint(Double.NaN, Double.NaN));}
                dssFilename = preferences.get(TIN_FILENAME_KEY, dssFilename);
                dssPath = preferences.get(TIN_PATH_KEY, dssPath);

			/* Since all preferences were just loaded, there is no need to save */
                modified = false;
            }
        }
        catch (Exception err) {
            Logger.getLogger(getClass().getName()).log(Level.INFO, err.getMessage(), err);

            // clear out the pref node because it is bad
            try {
                // If preferences is null this point is never reached, because every read is inside
                // the null check.
                preferences.removeNode();
            }
            catch (BackingStoreException err1) {
                Logger.getLogger(getClass().getName()).log(Level.INFO, err1.getMessage(), err1);
            }
        }
    }

    /**
     * Saves the preferences for this DssProjectionSettings
     * @throws Exception Thrown if there is a problem saving values to the Preferences.
     */
    @Override
    public void saveSettings() throws Exception {
        try {
            // only do something if any values were changed and the preferences is non null
            if (!modified || preferences == null) {
			return;
            }

            // Null values remove their key, so a later load falls back to the field default
            // instead of reading a stale value.
            if (outputType != null) {
                preferences.put(OUTPUT_TYPE_KEY, outputType.name());
            } else {
                preferences.remove(OUTPUT_TYPE_KEY);
            }
            
            if (extentsFrom!= null) {
                preferences.put(EXTENTS_FROM_KEY, extentsFrom.toString());
            }
            else {
                preferences.remove(EXTENTS_FROM_KEY);
            }
            
            // All four keys are written or removed together, so the stored box is never half
            // defined; a single NaN or infinite corner drops the whole box.
            if (customCoord == null || Double.isNaN(customCoord.min().getX()) ||
                        Double.isInfinite(customCoord.min().getX()) ||
                        Double.isNaN(customCoord.min().getY()) ||
                        Double.isInfinite(customCoord.min().getY()) ||
                        Double.isNaN(customCoord.max().getX()) ||
                        Double.isInfinite(customCoord.max().getX()) ||
                        Double.isNaN(customCoord.max().getY()) ||
                        Double.isInfinite(customCoord.max().getY())) {
                preferences.remove(CUSTOM_COORD_X1_KEY);
                preferences.remove(CUSTOM_COORD_Y1_KEY);
                preferences.remove(CUSTOM_COORD_X2_KEY);
                preferences.remove(CUSTOM_COORD_Y2_KEY);
            } else {
                preferences.putDouble(CUSTOM_COORD_X1_KEY, customCoord.min().getX());
                preferences.putDouble(CUSTOM_COORD_Y1_KEY, customCoord.min().getY());
                preferences.putDouble(CUSTOM_COORD_X2_KEY, customCoord.max().getX());
                preferences.putDouble(CUSTOM_COORD_Y2_KEY, customCoord.max().getY());
            }

            if (dssFilename != null) {
                preferences.put(TIN_FILENAME_KEY, dssFilename);
            } else {
                preferences.remove(TIN_FILENAME_KEY);
            }
            
            if (dssPath != null) {
                preferences.put(TIN_PATH_KEY, dssPath);
            } else {
                preferences.remove(TIN_PATH_KEY);
            }

            // Everything has been commited to the preferences, so saving is not necessary until the next change
            modified = false;
        }
        catch (Exception err) {
            // Rethrown unchanged; modified stays true, so a later call retries the whole write.
            throw err;
        }
    }

    /**
     * Builds a DssDataObject for the given path and filename patterns, expanded for the given time window.
     * @param jDssPath - the DSS path pattern; an empty path is used if null
     * @param jDssFilename - the DSS filename pattern, may be null
     * @param jBegTime - The start of the time window
     * @param jEndTime - the end of the time window
     * @param iTimeWindowInterval - the interval of the time window
     * @param jTimezone - the timezone of the data; GMT is used if null
     * @return the DssDataObject for the expanded filename and path
     */
    private DssDataObject buildDssObject(String jDssPath, String jDssFilename, Date jBegTime, Date jEndTime,
            int iTimeWindowInterval, TimeZone jTimezone) {

        // A null path becomes the all-empty DSS path of seven slashes, so pattern expansion always
        // gets a string.
        String s_path = jDssPath == null ? "///////" : jDssPath;
        if (jTimezone == null) {
            // Times are expanded in GMT when no timezone is given, so the same pattern always
            // yields the same path.
            jTimezone = TimeZone.getTimeZone("GMT");
        }

        // expand the patten string considering time produced
        s_path = PatternUtils.getStringFromPattern(s_path, jBegTime, jEndTime, iTimeWindowInterval,
                                                     jTimezone, false);
        // Runs after pattern expansion, so the date parts are filled from the time window on top
        // of the already expanded pattern.
        s_path = DssDataObject
                    .createDssPathForDates(s_path, jBegTime, jEndTime, jTimezone);

        // A null filename stays null rather than being expanded.
        if (jDssFilename != null) {
            // expand the patten string considering time produced
            jDssFilename = PatternUtils.getStringFromPattern(jDssFilename, jBegTime, jEndTime,
                                                   iTimeWindowInterval, jTimezone, false);
        }

        DssDataObject toReturn = new DssDataObject(jDssFilename, s_path, jTimezone);

        return toReturn;
    }

    @Override
    public Object getTinStorageObject(Object oProviderObjectType, Date jStartTime, Date jEndTime,
                                      int iCurrentTinInterval, TimeZone jTimezone) {
        return buildDssObject(this.dssPath, this.dssFilename, jStartTime, jEndTime, iCurrentTinInterval,
                                   jTimezone);
    }

    @Override
    public ITINGrid makeProjectionTIN(ITINGrid sourceTIN, boolean disagg,
                                          ITINGrid newGrid, AtomicBoolean cancelMonitor) throws Exception {

        // Uses the raw filename and path with no pattern expansion, unlike getTinStorageObject.
        DssDataObject dssdo = new DssDataObject(getDssFilename(), getDssPath(),
                                                     sourceTIN.getTINMetaData().getTimezoneOfDataEncoding());

        // are we outputting to HRAP or SHG?
        ITRNMetaData rval = null;
        ITRNGrid rtnGrid = null;
        // Only HRAP and SHG are handled; a null or other output type throws below, before any
        // metadata is touched.
        if (this.getOutputType() == ImageStorageType.HRAP) {

            // we need a conversion
            HrapConversion conobj = new hec.metvue.util.conversion.StorageToLatLonConverter(40.0);

            // make a HrapInfo that fits this tin using the set projection
            HrapInfo hrapInfo = HrapConversion.constructHrapInfoFromInfo(conobj.getFraction(),
                                                                                    this.customCoord,
                                                                                    sourceTIN.getGridZUnits(),
                                                                                    new DateRange(sourceTIN.getTINMetaData().getImageBegTime(),
                                                                                            		sourceTIN.getTINMetaData().getImageEndTime()));

            rval = new HrapDssMetaData(dssdo, hrapInfo,
                                                                             sourceTIN.getTINMetaData().getTimezoneOfDataEncoding());
            rval.setStorageToLLConverter(conobj);

            // For HRAP the disagg flag is passed through; the SHG branch below always passes true.
            rtnGrid = rval.createTINGridFromMetaData(disagg, disagg, newGrid,cancelMonitor);
        } else if (this.getOutputType() == ImageStorageType.SHG) {
            // build an SHG grid based on the grid given
            // we need a conversion
            ShgConversion localdSHG = new ShgConversion(2000.0);

            AlbersInfo albinfo = AlbersConversionUtil.constructAlbersInfoFromProjection(
                                                                                                             localdSHG,
                                                                                                             this.customCoord,
                                                                                                             sourceTIN.getGridZUnits(),
                                                                                                             new DateRange(sourceTIN.getTINMetaData().getImageBegTime(),
                                                                                                             		sourceTIN.getTINMetaData().getImageEndTime()));
            rval = new ShgDssMetaData(dssdo, albinfo,
                                                                       sourceTIN.getTINMetaData().getTimezoneOfDataEncoding());
            rval.setStorageToLLConverter(localdSHG);
            rval.setXYUnits(localdSHG.getUnits());

            rtnGrid = rval.createTINGridFromMetaData(true, true, newGrid, cancelMonitor);
            // A cancelled SHG build returns null; callers must check for it.
            if( cancelMonitor != null && cancelMonitor.get() ) return null;
        } else {
            // Reached when no output type was chosen or saved.
            throw new Exception("Image storgae type undefined.");
        }

        try{
            rval.setDataOrigin("DSSPROV");
            rval.setDataType(sourceTIN.getTINMetaData().getDataType());
            rval.setDataTypeCode(sourceTIN.getTINMetaData().getDataTypeCode());
            rval.setTINProviderClass(TinDssStorageProvider.class);

            // store in mm when the original units can be converted to it
            if( hec.data.Units.canConvertBetweenUnits(sourceTIN.getTINMetaData().getZUnitsOriginal(), "mm")) {
                rtnGrid.getTINMetaData().setZUnitsOriginal("mm");
            } else {
                rtnGrid.getTINMetaData().setZUnitsOriginal(sourceTIN.getTINMetaData().getZUnitsOriginal());
            }

            rtnGrid.setGridZUnits(sourceTIN.getGridZUnits());
            rtnGrid.getTINMetaData().setZUnits(sourceTIN.getTINMetaData().getZUnits());


            // Replaces the grid's metadata with rval last, after the unit settings above were made
            // on the grid's previous metadata.
            rtnGrid.setTINMetaData(rval);
        }catch(Exception e){throw e;}
        return rtnGrid;
    }

    /**
     * Returns the options panel for projecting to the image storage type named by the given value, or null if the
     * value names no known type.
     */
    @Override
    public Component getProjectionOptionsComponent(Object jWhatToStoreValue, ITINGrid jgrdValidationObject,
                                                   ITINProviderManager provman,
                                                   LatLonBox bounds, List<ILatLonPoint> igd) {
        Component rval = null;

        // convert the value to an object so we dont have issues with String providing
        // the value for "Hrap", "Shg", etc. We want the enum.
        ImageStorageType print = null;
        // Matching by prefix of toString accepts both the enum and a string such as a display
        // label starting with its name; SHG is tested first.
        if (jWhatToStoreValue.toString().startsWith(ImageStorageType.SHG.name())) {
            print = ImageStorageType.SHG;
        } else if (jWhatToStoreValue.toString().startsWith(ImageStorageType.HRAP.name())) {
            print = ImageStorageType.HRAP;
        } else {
            // Returns null for any value naming neither type.
            return rval;
        }

        rval = new TinDssProjectionPanel(print, jgrdValidationObject,
                                                                                 provman,
                                                                                 this,
                                                                                 bounds,
                                                                                 igd);

        return rval;
    }

    /**
     * Will be called when the provider object changes; updates the image type of a projection panel.
     */
    @Override
    public Component providerObjectChanged(Component jcomponent, Object jNewProviderObjectType) {
        if (jcomponent instanceof TinDssProjectionPanel) {
            ImageStorageType print = null;
            // An unmatched value leaves the panel's image type unchanged.
            if (jNewProviderObjectType.toString().startsWith(ImageStorageType.SHG.name())) {
                print = ImageStorageType.SHG;
            } else if (jNewProviderObjectType
                    .toString().startsWith(ImageStorageType.HRAP.name())) {
                print = ImageStorageType.HRAP;
            }

            if (print != null) {
                ((TinDssProjectionPanel)jcomponent).setImageType(print);
            }
        }
        return jcomponent;
    }

    public String getDssFilename() {
        return this.dssFilename;
    }

    public void setDssFilename(String s_dssFilename) {
        this.dssFilename = s_dssFilename;
        modified = true;
    }

    public String getDssPath() {
        return this.dssPath;
    }

    public void setDssPath(String s_dssPath) {
        this.dssPath = s_dssPath;
        modified = true;
    }
    
    public ImageStorageType getOutputType() {
        return outputType;
    }
    
    /**
     * Setting the same value does not mark the settings as modified.
     */
    public void setOutputType(ImageStorageType jnewval) {
        if (outputType != jnewval) {
            outputType = jnewval;
            modified = true;
        }
    }

    public TargetExtents getExtentsFrom() {
        return extentsFrom;
    }
    
    public void setExtentsFrom(TargetExtents newSetting) {
        if (extentsFrom != newSetting) {
            extentsFrom = newSetting;
            modified = true;
        }
    }
    
    /**
     * Returns the live box; changes made through it are not tracked by modified.
     */
    public BoundingBox getCustomCoord() {
        return customCoord;
    }  
    
    public void setCustomCoord(BoundingBox customCoord) {
        // Always marks modified, even when the same box is set again.
        this.customCoord = customCoord;
	modified = true;
    }
}
