/*
 * Holds the options of the radar calibration tool under a child node named calibrationinfo of the
 * given preferences. The first constructor fills the fields from that node; the second copies
 * another instance and marks itself modified so that its first save writes the copied values. Each
 * setter records only real changes in the modified flag, and saveSettings writes only while that
 * flag is set, then clears it. Panel names and the text file name are written only when non-empty;
 * otherwise their keys are removed, so a later load returns null for them. Unlike the polygon
 * settings, these setters fire no change event.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IRadarCalibrationToolSettings;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores radar calibration tool settings.
 */
public class RadarCalibrationSettings implements hec.metvue.util.interfaces.prefs.IRadarCalibrationToolSettings
{
    /**
     * Node and key names under which each option is stored; renaming one means values saved under
     * the old name are no longer read.
     */
    private static final String NODE_NAME = "calibrationinfo";
    private static final String RAIN_PANEL_NAME_KEY = "rainpanelname";
    private static final String ORIGINAL_RADAR_PANEL_NAME_KEY = "originalradarpanelname";
    private static final String COPY_ORIGINAL_RADAR_IMAGE_KEY = "copyoriginalradarimage";
    private static final String COPIED_RADAR_PANEL_NAME_KEY = "copiedradarpanelname";
    private static final String RAIN_RAD_DIFF_PANEL_NAME_KEY = "rainraddiffpanelname";
    private static final String OUTSIDE_UMBRELLA_TO_MISSING_KEY = "outsideumbrellatomissing";
    private static final String CREATE_DIFF_IMAGE_KEY = "creatediffimage";
    private static final String CREATE_STATISTICAL_DATA_KEY = "createstatisticaldata";
    private static final String WRITE_TO_TEXT_FILE_KEY = "writetotextfile";
    private static final String TEXT_FILENAME_KEY = "textfilename";
    private static final String WRITE_TO_TEXT_PANE_KEY = "writetotextpane";
    private static final String TILE_PANELS_KEY = "tilepanels";
    
    /**
     * Fields start at the values used when a key is absent: null names and false switches.
     */
    private String rainPanelName = null;
    private String originalRadarPanelName = null;
    private boolean copyOriginalRadarImage = false;
    private String copiedRadarPanelName = null;
    private String rainRadDiffPanelName = null;
    private boolean outsideUmbrellaToMissing = false;
    private boolean createDiffImage = false;
    private boolean createStatisticalData = false;
    private boolean writeToTextfile = false;
    private String textFilename = null;
    private boolean writeToTextPane = false;
    /**
     * The only switch that defaults to true.
     */
    private boolean tilePanels = true;
    /**
     * The calibrationinfo child node, not the node passed to the constructor.
     */
    private Preferences preferences;
    /**
     * Dirty flag checked by saveSettings; cleared after a successful load and after a save.
     */
    private boolean modified = false;
    
    /**
     * Reads the stored values at once; a missing key keeps the field's initial value.
     */
    public RadarCalibrationSettings(Preferences preferences)
    {
        this.preferences = preferences.node(NODE_NAME);
        loadSettings();
    }
    
    /**
     * The argument must be a RadarCalibrationSettings, because its private fields are read after a
     * cast; another implementation of the interface throws ClassCastException. Nothing is read
     * from preferences.
     */
    public RadarCalibrationSettings(Preferences preferences, IRadarCalibrationToolSettings radarCalSettings)
    {
        this.preferences = preferences.node(NODE_NAME);
        RadarCalibrationSettings otherRaderCalSettings = (RadarCalibrationSettings)radarCalSettings;
        this.rainPanelName = otherRaderCalSettings.rainPanelName;
        this.originalRadarPanelName = otherRaderCalSettings.originalRadarPanelName;
        this.copyOriginalRadarImage = otherRaderCalSettings.copyOriginalRadarImage;
        this.copiedRadarPanelName = otherRaderCalSettings.copiedRadarPanelName;
        this.rainRadDiffPanelName = otherRaderCalSettings.rainRadDiffPanelName;
        this.outsideUmbrellaToMissing = otherRaderCalSettings.outsideUmbrellaToMissing;
        this.createDiffImage = otherRaderCalSettings.createDiffImage;
        this.createStatisticalData = otherRaderCalSettings.createStatisticalData;
        this.writeToTextfile = otherRaderCalSettings.writeToTextfile;
        this.textFilename = otherRaderCalSettings.textFilename;
        this.writeToTextPane = otherRaderCalSettings.writeToTextPane;
        this.tilePanels = otherRaderCalSettings.tilePanels;
        // Set so that the first saveSettings writes the copied values into this node.
        modified = true;
    }

    private void loadSettings()
    {
        try
        {
            // Each read uses the field's current value as its default, so absent keys leave the
            // defaults in place.
            rainPanelName = preferences.get(RAIN_PANEL_NAME_KEY, rainPanelName);
            originalRadarPanelName = preferences.get(ORIGINAL_RADAR_PANEL_NAME_KEY, originalRadarPanelName);
            copyOriginalRadarImage = preferences.getBoolean(COPY_ORIGINAL_RADAR_IMAGE_KEY, copyOriginalRadarImage);
            copiedRadarPanelName = preferences.get(COPIED_RADAR_PANEL_NAME_KEY, copiedRadarPanelName);
            rainRadDiffPanelName = preferences.get(RAIN_RAD_DIFF_PANEL_NAME_KEY, rainRadDiffPanelName);
            outsideUmbrellaToMissing = preferences.getBoolean(OUTSIDE_UMBRELLA_TO_MISSING_KEY, outsideUmbrellaToMissing);
            createDiffImage = preferences.getBoolean(CREATE_DIFF_IMAGE_KEY, createDiffImage);
            createStatisticalData = preferences.getBoolean(CREATE_STATISTICAL_DATA_KEY, createStatisticalData);
            writeToTextfile = preferences.getBoolean(WRITE_TO_TEXT_FILE_KEY, writeToTextfile);
            textFilename = preferences.get(TEXT_FILENAME_KEY, textFilename);
            writeToTextPane = preferences.getBoolean(WRITE_TO_TEXT_PANE_KEY, writeToTextPane);
            tilePanels = preferences.getBoolean(TILE_PANELS_KEY, tilePanels);
            
            // Cleared only after every read succeeds, so loading alone causes no write.
            modified = false;
        }
        catch (Exception e)
        {
            // On a failure while reading, the error is logged at FINEST and the whole
            // calibrationinfo node is removed; fields read before the failure keep their loaded
            // values.
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
            try
            {
                preferences.removeNode();
            }
            catch (BackingStoreException ex)
            {
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * Writes nothing unless a setter or the copy constructor set the modified flag.
     */
    void saveSettings()
    {
        if (modified == false)
        {
            return;
        }
        
        // A null or empty name is stored as an absent key; for example, setting an empty rain
        // panel name, saving and reloading gives null, not an empty string.
        if (rainPanelName != null && !rainPanelName.isEmpty())
        {
            preferences.put(RAIN_PANEL_NAME_KEY, rainPanelName);
        }
        else
        {
            preferences.remove(RAIN_PANEL_NAME_KEY);
        }
        
        if (originalRadarPanelName != null && !originalRadarPanelName.isEmpty())
        {
            preferences.put(ORIGINAL_RADAR_PANEL_NAME_KEY, originalRadarPanelName);
        }
        else
        {
            preferences.remove(ORIGINAL_RADAR_PANEL_NAME_KEY);
        }
        
        if (copiedRadarPanelName != null && !copiedRadarPanelName.isEmpty())
        {
            preferences.put(COPIED_RADAR_PANEL_NAME_KEY, copiedRadarPanelName);
        }
        else
        {
            preferences.remove(COPIED_RADAR_PANEL_NAME_KEY);
        }
        
        if (rainRadDiffPanelName != null && !rainRadDiffPanelName.isEmpty())
        {
            preferences.put(RAIN_RAD_DIFF_PANEL_NAME_KEY, rainRadDiffPanelName);
        }
        else
        {
            preferences.remove(RAIN_RAD_DIFF_PANEL_NAME_KEY);
        }
        
        // Switches are written even when false, so a saved false takes precedence over the default
        // on the next load.
        preferences.putBoolean(COPY_ORIGINAL_RADAR_IMAGE_KEY, copyOriginalRadarImage);
        preferences.putBoolean(OUTSIDE_UMBRELLA_TO_MISSING_KEY, outsideUmbrellaToMissing);
        preferences.putBoolean(CREATE_DIFF_IMAGE_KEY, createDiffImage);
        preferences.putBoolean(CREATE_STATISTICAL_DATA_KEY, createStatisticalData);
        preferences.putBoolean(WRITE_TO_TEXT_FILE_KEY, writeToTextfile);
        
        // The text file name follows the same rule as the panel names: a null or empty value
        // removes the key.
        if (textFilename != null && !textFilename.isEmpty())
        {
            preferences.put(TEXT_FILENAME_KEY, textFilename);
        }
        else
        {
            preferences.remove(TEXT_FILENAME_KEY);
        }
        
        preferences.putBoolean(WRITE_TO_TEXT_PANE_KEY, writeToTextPane);
        // Writing tilePanels explicitly matters because its default is true: only a stored false
        // keeps it off after a reload.
        preferences.putBoolean(TILE_PANELS_KEY, tilePanels);
        
        modified = false;
    }

    public String getRainPanelName()
    {
        return rainPanelName;
    }

    /**
     * Null-aware comparison: with a null current value, any non-null input counts as a change;
     * otherwise equals decides, so a null input replacing a name also counts. Only a change sets
     * the modified flag.
     */
    public void setRainPanelName(String rainPanelName)
    {
        if(this.rainPanelName == null ? rainPanelName != null : !this.rainPanelName.equals(rainPanelName)) 
        {
            this.rainPanelName = rainPanelName;
            modified = true;
        }
    }

    public String getOriginalRadarPanelName()
    {
        return originalRadarPanelName;
    }

    public void setOriginalRadarPanelName(String originalRadarPanelName)
    {
        if(this.originalRadarPanelName == null ? originalRadarPanelName != null : !this.originalRadarPanelName.equals(originalRadarPanelName)) 
        {
            this.originalRadarPanelName = originalRadarPanelName;
            modified = true;
        }
    }

    public boolean isCopyOriginalRadarImage()
    {
        return copyOriginalRadarImage;
    }

    /**
     * Boolean setters mark the settings modified only when the value flips.
     */
    public void setCopyOriginalRadarImage(boolean copyOriginalRadarImage)
    {
        if(this.copyOriginalRadarImage != copyOriginalRadarImage) 
        {
            this.copyOriginalRadarImage = copyOriginalRadarImage;
            modified = true;
        }
    }

    public String getCopiedRadarPanelName()
    {
        return copiedRadarPanelName;
    }

    public void setCopiedRadarPanelName(String copiedRadarPanelName)
    {
        if(this.copiedRadarPanelName == null ? copiedRadarPanelName != null : !this.copiedRadarPanelName.equals(copiedRadarPanelName)) 
        {
            this.copiedRadarPanelName = copiedRadarPanelName;
            modified = true;
        }
    }

    public String getRainRadDiffPanelName()
    {
        return rainRadDiffPanelName;
    }

    public void setRainRadDiffPanelName(String rainRadDiffPanelName)
    {
        if(this.rainRadDiffPanelName == null ? rainRadDiffPanelName != null : !this.rainRadDiffPanelName.equals(rainRadDiffPanelName)) 
        {
            this.rainRadDiffPanelName = rainRadDiffPanelName;
            modified = true;
        }
    }

    public boolean isOutsideUmbrellaToMissing()
    {
        return outsideUmbrellaToMissing;
    }

    public void setOutsideUmbrellaToMissing(boolean outsideUmbrellaToMissing)
    {
        if(this.outsideUmbrellaToMissing != outsideUmbrellaToMissing) 
        {
            this.outsideUmbrellaToMissing = outsideUmbrellaToMissing;
            modified = true;
        }
    }

    public boolean isCreateDiffImage()
    {
        return createDiffImage;
    }

    public void setCreateDiffImage(boolean createDiffImage)
    {
        if(this.createDiffImage != createDiffImage) 
        {
            this.createDiffImage = createDiffImage;
            modified = true;
        }
    }

    public boolean isCreateStatisticalData()
    {
        return createStatisticalData;
    }

    public void setCreateStatisticalData(boolean createStatisticalData)
    {
        if(this.createStatisticalData != createStatisticalData) 
        {
            this.createStatisticalData = createStatisticalData;
            modified = true;
        }
    }

    public boolean isWriteToTextfile()
    {
        return writeToTextfile;
    }

    public void setWriteToTextfile(boolean writeToTextfile)
    {
        if(this.writeToTextfile != writeToTextfile) 
        {
            this.writeToTextfile = writeToTextfile;
            modified = true;
        }
    }

    public String getTextFilename()
    {
        return textFilename;
    }

    /**
     * Uses the same null-aware check as the panel name setters, so setting the same file name
     * again leaves modified unchanged.
     */
    public void setTextFilename(String textFilename)
    {
        if(this.textFilename == null ? textFilename != null : !this.textFilename.equals(textFilename)) 
        {
            this.textFilename = textFilename;
            modified = true;
        }
    }

    public boolean isWriteToTextPane()
    {
        return writeToTextPane;
    }

    public void setWriteToTextPane(boolean writeToTextPane)
    {
        if(this.writeToTextPane != writeToTextPane) 
        {
            this.writeToTextPane = writeToTextPane;
            modified = true;
        }
    }

    public boolean isTilePanels()
    {
        return tilePanels;
    }

    /**
     * Turning tilePanels off is persisted as an explicit false, which a later load uses in place
     * of the true default.
     */
    public void setTilePanels(boolean tilePanels)
    {
        if(this.tilePanels != tilePanels) 
        {
            this.tilePanels = tilePanels;
            modified = true;
        }
    }
}
