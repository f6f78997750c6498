package hec.metvue.plugins.tinprovider.base.dss;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.PatternUtils;

import java.awt.Component;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Manages persistent settings for writing TINs to DSS
 *
 */
public class DssWriteSettings implements ITINProviderWriteSettings {

    /** A DSS path with all parts empty */
    public static final String EMPTYPATH = "///////";

    private static final String SAVE_AGGREGATE_KEY = "saveaggregatetin";

    private static final String AGGREGATE_PATH_KEY = "aggregatetinpath";

    private static final String AGGREGATE_FILENAME_KEY = "aggregatetinfilename";

    private static final String SAVE_DISCRETE_KEY = "savediscretetins";

    private static final String DISCRETE_PATH_KEY = "discretetinpath";

    private static final String DISCRETE_FILENAME_KEY = "discretetinfilename";

    private final Preferences preferences;

    private final String settingsName;

    private boolean saveAggregateTin = true;

    private String aggregateTinFilename = null;

    private String aggregateTinPath = EMPTYPATH;

    private boolean saveDiscreteTins = true;

    private String discreteTinFilename = null;

    private String discreteTinPath = EMPTYPATH;

    /* This will track whether any values have been changed since the last save and therefore if a save is
     * actually necessary  */
    private boolean modified = false;

    /**
     * Creates a new DssWriteSettings using the data in the specified preferences.
     * @param jPrefs The Preferences that hold the settings.
     * @param S_dpmDefaultSettingName The settings name.
     */
    public DssWriteSettings(Preferences jPrefs, String S_dpmDefaultSettingName) {
        super();
        preferences = jPrefs;
        settingsName = S_dpmDefaultSettingName;
        loadSettings();
    }

    /**
     * Creates a new DssWriteSettings using the data of an existing DssWriteSettings
     * @param S_dpmDefaultSettingName The Settings from which to copy.
     */
    public DssWriteSettings(DssWriteSettings S_dpmDefaultSettingName) {
        // The copy shares the source's preferences node, so both save into the same place.
        this(S_dpmDefaultSettingName.preferences, S_dpmDefaultSettingName);
    }

    /**
     * Creates a new DssWriteSettings using the data of an existing DssWriteSettings and specifying the
     * preferences.
     * @param jPrefs The Preferences that hold the settings.
     * @param S_dpmDefaultSettingName The Settings from which to copy.
     */
    public DssWriteSettings(Preferences jPrefs, DssWriteSettings S_dpmDefaultSettingName) {
        super();
        preferences = jPrefs;
        settingsName = S_dpmDefaultSettingName.settingsName;
        this.saveAggregateTin = S_dpmDefaultSettingName.saveAggregateTin;
        this.aggregateTinFilename = S_dpmDefaultSettingName.aggregateTinFilename;
        this.aggregateTinPath = S_dpmDefaultSettingName.aggregateTinPath;
        this.saveDiscreteTins = S_dpmDefaultSettingName.saveDiscreteTins;
        this.discreteTinFilename = S_dpmDefaultSettingName.discreteTinFilename;
        this.discreteTinPath = S_dpmDefaultSettingName.discreteTinPath;

        /* Force a save when saveSettings is called, so the copied values reach the new preferences */
        modified = true;
    }

    @Override
    public String getProviderWriteSettingsName() {
        return settingsName;
    }

    /**
     * Creates a Copy of the DssWriteSettings that uses the given preferences.
     * @param jPrefs The Preferences that hold the settings.
     * @return A Copy of this object
     */
    @Override
    public ITINProviderWriteSettings createCopy(Preferences jPrefs) {
        return new DssWriteSettings(jPrefs, this);
    }

    /**
     * This loads the DssWriteSettings values from the preferences.
     */
    private final void loadSettings() {
        try {
            if (preferences != null) {
                // does the user want to store the aggragate TIN
                saveAggregateTin = preferences.getBoolean(SAVE_AGGREGATE_KEY, saveAggregateTin);
                aggregateTinFilename = preferences.get(AGGREGATE_FILENAME_KEY, aggregateTinFilename);
                aggregateTinPath = preferences.get(AGGREGATE_PATH_KEY, aggregateTinPath);

                // does the user want storage of discrete tins (a tin for each dataset given)
                saveDiscreteTins = preferences.getBoolean(SAVE_DISCRETE_KEY, saveDiscreteTins);
                discreteTinFilename = preferences.get(DISCRETE_FILENAME_KEY, discreteTinFilename);
                discreteTinPath = preferences.get(DISCRETE_PATH_KEY, discreteTinPath);

                /* Since all preferences were just loaded, there is no need to save */
                modified = false;
            }
        } catch (Exception err) {
            Logger.getLogger(getClass().getName()).log(Level.INFO, err.getMessage(), err);

            // clear out the pref node because it is bad
            try {
                preferences.removeNode();
            } catch (BackingStoreException err1) {
                Logger.getLogger(getClass().getName()).log(Level.INFO, err1.getMessage(), err1);
            }
        }
    }

    /**
     * Saves the preferences for this DssWriteSettings
     * @throws Exception Thrown if there is a problem saving values to the Preferences.
     */
    @Override
    public void saveSettings() throws Exception {
        try {
            // only do something if any values were changed and the preferences is non null
            if (!modified || preferences == null) {
                // Nothing is written when unchanged or when there is no preferences node.
                return;
            }

            // does the user want to store the aggragate TIN
            preferences.putBoolean(SAVE_AGGREGATE_KEY, saveAggregateTin);
            if (aggregateTinFilename != null) {
                preferences.put(AGGREGATE_FILENAME_KEY, aggregateTinFilename);
            } else {
                preferences.remove(AGGREGATE_FILENAME_KEY);
            }
            if (aggregateTinPath != null) {
                preferences.put(AGGREGATE_PATH_KEY, aggregateTinPath);
            } else {
                preferences.remove(AGGREGATE_PATH_KEY);
            }

            // does the user want storage of discrete tins (a tin for each dataset given)
            preferences.putBoolean(SAVE_DISCRETE_KEY, saveDiscreteTins);
            if (discreteTinFilename != null) {
                preferences.put(DISCRETE_FILENAME_KEY, discreteTinFilename);
            } else {
                preferences.remove(DISCRETE_FILENAME_KEY);
            }
            if (discreteTinPath != null) {
                preferences.put(DISCRETE_PATH_KEY, discreteTinPath);
            } else {
                preferences.remove(DISCRETE_PATH_KEY);
            }

            // Everything has been commited to the preferences, so saving is not necessary until the next change
            modified = false;
        } catch (Exception err) {
            // Rethrown unchanged to the caller.
            throw err;
        }
    }

    /**
     * Set to true if the output should store the inputs as one TIN.
     * @param bsaveAggregateTIn
     */
    @Override
    public void setSaveAggregateTIN(boolean bsaveAggregateTIn) {
        // Always marks modified, even if the value is the same.
        saveAggregateTin = bsaveAggregateTIn;
        modified = true;
    }

    /**
     * returns true if the output should store the inputs as one TIN.
     * @return A boolean indicating if aggregate TINs should be saved.
     */
    @Override
    public boolean isSaveAggregateTIN() {
        return saveAggregateTin;
    }

    /**
     * True if independant TINs should be stored for each input.
     * @param bsaveDiscrete
     */
    @Override
    public void setSaveDiscreteTINs(boolean bsaveDiscrete) {
        saveDiscreteTins = bsaveDiscrete;
        modified = true;
    }

    /**
     * True if independant TINs should be stored for each input.
     * @return A boolean indicating if discrete TINs should be saved.
     */
    @Override
    public boolean isSaveDiscreteTINs() {
        return saveDiscreteTins;
    }

    @Override
    public Object getDiscreteTinStorageObject(Object oProviderObjectType,
                                              Date jStartTime,
                                              Date jEndTime,
                                              int iCurrentTinInterval,
                                              TimeZone jTimezone) {
        return buildDssObject(this.discreteTinPath, this.discreteTinFilename,
                                   jStartTime, jEndTime,
                                   iCurrentTinInterval, jTimezone);
    }

    @Override
    public Object getAggregateTinStorageObject(Object oProviderObjectType,
                                               Date jStartTime,
                                               Date jEndTime,
                                               int iCurrentTinInterval,
                                               TimeZone jTimezone) {
        return buildDssObject(this.aggregateTinPath, this.aggregateTinFilename,
                                   jStartTime, jEndTime,
                                   iCurrentTinInterval, jTimezone);

    }

    private DssDataObject buildDssObject(String jDssPath, String jDssFilename, Date jBegTime, Date jEndTime,
                                         int iTimeWindowInterval, TimeZone jTimezone) {

        // A null path is replaced by the all-empty path before expanding the pattern.
        String s_path = jDssPath == null ? EMPTYPATH : jDssPath;
        if (jTimezone == null) {
            // Patterns are expanded in GMT when no timezone is given.
            jTimezone = TimeZone.getTimeZone("GMT");
        }

        // expand the patten string considering time produced
        s_path = PatternUtils.getStringFromPattern(s_path, jBegTime, jEndTime, iTimeWindowInterval,
         jTimezone, false);
        // Must follow pattern expansion so the date parts come from the time window.
        s_path = DssDataObject
                    .createDssPathForDates(s_path, jBegTime, jEndTime,
                                                jTimezone);

        // A null filename is passed through unexpanded.
        if (jDssFilename != null) {
        	    // expand the patten string considering time produced
        	    jDssFilename = PatternUtils.getStringFromPattern(jDssFilename, jBegTime, jEndTime,
        			iTimeWindowInterval, jTimezone, false);
        }

        DssDataObject toReturn = new DssDataObject(jDssFilename, s_path,
                                                        jTimezone);
        return toReturn;
    }

    @Override
    public Component getWriteOptionsComponent(Object jWhatToStoreValue, ITINGrid jgrdValidationObject,
                                              ITINProviderManager provman,
                                              double[] adaptive, ICoordinateConversion conobj,
                                              ITINGrid.GridType gt, boolean bCurrentTinHasUnsavedChanges, boolean bCurrentTinHasUnreviewedForecast) {

        return new TinDssSavePanel(jgrdValidationObject,
        										   provman, adaptive, conobj, gt, this,
        										   bCurrentTinHasUnsavedChanges, bCurrentTinHasUnreviewedForecast);
    }

    /**
     * Will be called when the provider object changes; the component is returned unchanged.
     */
    @Override
    public Component providerObjectChanged(Component jcomponent, Object jNewProviderObjectType) {
        // The save panel does not depend on the provider object type.
        return jcomponent;
    }

    public String getDiscreteTINFilename() {
        return this.discreteTinFilename;
    }

    public void setDiscreteTINFilename(String s_discreteTidFilename) {
        this.discreteTinFilename = s_discreteTidFilename;
        modified = true;
    }

    public String getDiscreteTINPath() {
        return this.discreteTinPath;
    }

    public void setDiscreteTINPath(String s_discreteTidPath) {
        this.discreteTinPath = s_discreteTidPath;
        modified = true;
    }

    public String getAggregateTINFilename() {
        return this.aggregateTinFilename;
    }

    public void setAggregateTINFilename(String s_aggregateTinFilename) {
        this.aggregateTinFilename = s_aggregateTinFilename;
        modified = true;
    }

    public String getAggregateTINPath() {
        return this.aggregateTinPath;
    }

    public void setAggregateTINPath(String s_aggregateTinPath) {
        this.aggregateTinPath = s_aggregateTinPath;
        modified = true;
    }
}
