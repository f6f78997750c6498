/*
 * Holds the settings for a file-based projection target: where target extents come from, a custom
 * bounding box and a filename pattern, all kept in a java.util.prefs node. The node constructor
 * overlays stored values on the field defaults, while the copy constructors clone the values and
 * mark them changed so the next saveSettings writes them. Setters raise settingsChanged, and
 * saveSettings writes only while it is set. getTinStorageObject expands the pattern into a
 * filename for a time window, makeProjectionTIN builds an HRAP grid over the custom box, and
 * getProjectionOptionsComponent builds the TinFileProjectionPanel that edits this object.
 */
package hec.metvue.plugins.tinprovider.base.file;

import hec.heclib.grid.HrapInfo;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;

import java.awt.Component;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class TinFileProjectionSettings implements ITINProviderProjectionSettings {
    
    /**
     * Preference keys; the four coordinate keys hold min X, min Y, max X and max Y of customCoord.
     */
    private static final String EXTENTS_FROM_KEY = "extentsfrom";
    private static final String CUSTOM_COORD_X1_KEY = "customcoordx1";
    private static final String CUSTOM_COORD_Y1_KEY = "customcoordy1";
    private static final String CUSTOM_COORD_X2_KEY = "customcoordx2";
    private static final String CUSTOM_COORD_Y2_KEY = "customcoordy2";
    private static final String FILE_PATTERN_KEY = "tinfilepattern";

    
    /**
     * May be null; loading and saving then do nothing.
     */
    private final Preferences preferences;
    private final String providerName;
    
    private hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents extentsFrom = hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents.SourceTin;
    /**
     * NaN corners mark the box as unset, and saveSettings removes the stored coordinates instead
     * of writing NaN.
     */
    private hec.metvue.util.primitives.BoundingBox customCoord = new hec.metvue.util.primitives.BoundingBox(new hec.metvue.util.primitives.XYPoint(Double.NaN, Double.NaN), new hec.metvue.util.primitives.XYPoint(Double.NaN, Double.NaN));
    private String tinFilePattern = "%t%%durfmt1%_%e:yyyyMMMdd_HHmm%.tin";
    /**
     * Dirty flag: set by setters and copies, cleared after a load or save.
     */
    private boolean settingsChanged = false;
    
    /**
     * Field initializers run before loadSettings, so their values act as the fallbacks for any
     * missing keys.
     */
    public TinFileProjectionSettings(Preferences preferences, String providerName) {
        this.preferences = preferences;
        this.providerName = providerName;
        loadSettings();
    }
    
    public TinFileProjectionSettings(TinFileProjectionSettings copy) {
        this(copy.preferences, copy);
    }
    
    /**
     * Takes the values but not the source's node, building a new BoundingBox from the source box;
     * the dirty flag is set so saving writes the copied values into the new node.
     */
    public TinFileProjectionSettings(Preferences preferences, TinFileProjectionSettings copy) {
        this.preferences = preferences;
        this.providerName = copy.providerName;
        
        this.extentsFrom = copy.extentsFrom;
        this.customCoord = copy.customCoord == null ? null : new hec.metvue.util.primitives.BoundingBox(copy.customCoord);
        this.tinFilePattern = copy.tinFilePattern;
        
        settingsChanged = true;
    }

    @Override
    public String getProviderProjectionSettingsName() {
        return providerName;
    }

    @Override
    public ITINProviderProjectionSettings createCopy(Preferences preferences) {
        return new TinFileProjectionSettings(preferences, this);
    }    
    
    private void loadSettings() {
        try {
            if (preferences != null) {
                try {
                    // An unknown stored name makes valueOf throw; the current default is then
                    // kept, and the failure is logged only at FINEST.
                    extentsFrom = ITINProviderProjectionPanelSettings.TargetExtents.valueOf(preferences.get(EXTENTS_FROM_KEY, extentsFrom.toString()));
                } catch (Exception invalidEnum) {
                    Logger.getLogger(this.getClass().getName()).log(Level.FINEST, invalidEnum.getMessage(), invalidEnum);
                }
                
                try {
                    // The corners are written into the existing box in place; if any read throws,
                    // the whole box is reset to NaN below, so no half-loaded box survives.
                    customCoord.min().setX(preferences.getDouble(CUSTOM_COORD_X1_KEY, customCoord.min().getX()));
                    customCoord.min().setY(preferences.getDouble(CUSTOM_COORD_Y1_KEY, customCoord.min().getY()));
                    customCoord.max().setX(preferences.getDouble(CUSTOM_COORD_X2_KEY, customCoord.max().getX()));
                    customCoord.max().setY(preferences.getDouble(CUSTOM_COORD_Y2_KEY, customCoord.max().getY()));
                } catch (Exception invalidExtent) {
                    customCoord = new hec.metvue.util.primitives.BoundingBox(new hec.metvue.util.primitives.XYPoint(Double.NaN, Double.NaN), new hec.metvue.util.primitives.XYPoint(Double.NaN, Double.NaN));
                }
                
                tinFilePattern = preferences.get(FILE_PATTERN_KEY, tinFilePattern);
                
                settingsChanged = false;
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.INFO, ex.getMessage(), ex);
            try {
                preferences.removeNode();
            } catch (BackingStoreException ex2) {
                Logger.getLogger(this.getClass().getName()).log(Level.INFO, ex2.getMessage(), ex2);
            }
        }
    }
    
    /**
     * With a null node nothing is written and settingsChanged stays true.
     */
    @Override
    public void saveSettings() throws Exception {
        if (!settingsChanged) {
            return;
        }
        
        if (preferences != null) {
            // A null value removes the key, so the next load falls back to SourceTin.
            if (extentsFrom != null) {
                preferences.put(EXTENTS_FROM_KEY, extentsFrom.toString());
            } else {
                preferences.remove(EXTENTS_FROM_KEY);
            }
            
            // All four corners must be finite; for example, a NaN min X removes all four keys, so
            // a later load returns the unset NaN box rather than a mixed one.
            if (customCoord != null && !Double.isNaN(customCoord.min().getX()) && !Double.isInfinite(customCoord.min().getX()) && !Double.isNaN(customCoord.min().getY()) && !Double.isInfinite(customCoord.min().getY()) && !Double.isNaN(customCoord.max().getX()) && !Double.isInfinite(customCoord.max().getX()) && !Double.isNaN(customCoord.max().getY()) && !Double.isInfinite(customCoord.max().getY())) {
                preferences.putDouble(CUSTOM_COORD_X1_KEY, customCoord.min().getX());
                preferences.putDouble(CUSTOM_COORD_Y1_KEY, customCoord.min().getY());
                preferences.putDouble(CUSTOM_COORD_X2_KEY, customCoord.max().getX());
                preferences.putDouble(CUSTOM_COORD_Y2_KEY, customCoord.max().getY());
            } else {
                preferences.remove(CUSTOM_COORD_X1_KEY);
                preferences.remove(CUSTOM_COORD_Y1_KEY);
                preferences.remove(CUSTOM_COORD_X2_KEY);
                preferences.remove(CUSTOM_COORD_Y2_KEY);
            } 
            
            // Preferences.put rejects a null value with NullPointerException, so a null pattern
            // throws here after the keys above have been written.
            preferences.put(FILE_PATTERN_KEY, tinFilePattern);
            
            settingsChanged = false;
        }
    }
    
    /**
     * The storage object is the resolved filename String; providerMetaData is not used.
     */
    @Override
    public Object getTinStorageObject(Object providerMetaData, Date defaultStartTime, Date defaultEndTime, int forecastNumber, TimeZone timeZone) {
        return resolvePattern(getTinFilePattern(), defaultStartTime, defaultEndTime, forecastNumber, timeZone);
    }
    
    /**
     * Missing times are filled in: start falls back to end, then to the current time, and end
     * falls back to start. If both are null, start and end are both now; if only end is given,
     * start equals end.
     */
    private String resolvePattern(String pattern, Date defaultStartTime, Date defaultEndTime, int forecastNumber, TimeZone timeZone) {
        Date startTime = defaultStartTime;
        if (startTime == null) {
            if (defaultEndTime == null) {
                startTime = new Date();
            } else {
                startTime = defaultEndTime;
            }
        }
        Date endTime = defaultEndTime;
        if (endTime == null) {
            endTime = startTime;
        }

        // A pattern with no '%' is returned unchanged without calling PatternUtils.
        if (pattern.indexOf('%') >= 0) {
            return hec.metvue.util.util.PatternUtils.getStringFromPattern(pattern, startTime, endTime, forecastNumber, timeZone, false);
        } else {
            return pattern;
        }
    }

    
    /**
     * Builds the target grid from an HrapInfo that spans customCoord and the source's image begin
     * and end times, tagged with the source's data type, data type code and units.
     */
    @Override
    public ITINGrid makeProjectionTIN(ITINGrid sourceTin, boolean singleDurationOnly, ITINGrid cancelResult, AtomicBoolean cancelRequested) throws Exception {
        hec.metvue.util.conversion.HrapConversion converter = new hec.metvue.util.conversion.StorageToLatLonConverter(40.0);
        HrapInfo grid = hec.metvue.util.conversion.HrapConversion.constructHrapInfoFromInfo(converter.getFraction(), customCoord, sourceTin.getGridZUnits(), new hec.metvue.util.util.DateRange(sourceTin.getTINMetaData().getImageBegTime(), sourceTin.getTINMetaData().getImageEndTime()));
        
        ITRNMetaData gridMetaData = new hec.metvue.base.tin.io.dss.HrapDssMetaData(null, grid, sourceTin.getTINMetaData().getTimezoneOfDataEncoding());
        // Attaches the same converter whose fraction was used to build the HrapInfo.
        gridMetaData.setStorageToLLConverter(converter);
        
        gridMetaData.setDataOrigin("FILEPROV");
        gridMetaData.setDataType(sourceTin.getTINMetaData().getDataType());
        gridMetaData.setDataTypeCode(sourceTin.getTINMetaData().getDataTypeCode());
        gridMetaData.setTINProviderClass(hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider.class);
        
        ITRNGrid trngrid = gridMetaData.createTINGridFromMetaData(singleDurationOnly, singleDurationOnly, cancelResult, cancelRequested);
        
        // A cancel seen after grid creation returns null rather than cancelResult.
        if (cancelRequested != null && cancelRequested.get()) {
            return null;
        }
        
        // Z units are copied onto the grid and onto the metadata it holds at this point; only then
        // is gridMetaData attached.
        trngrid.setGridZUnits(sourceTin.getGridZUnits());
        trngrid.getTINMetaData().setZUnits(sourceTin.getTINMetaData().getZUnits());
        trngrid.setTINMetaData(gridMetaData);
        
        return trngrid;
    }
    
    @Override
    public Component getProjectionOptionsComponent(Object sourceProviderMetaData, ITINGrid projectionTargetTin, ITINProviderManager manager, hec.metvue.util.primitives.LatLonBox mapDataExtents, List<ILatLonPoint> polygonExtents) {
        // The panel receives the number of result objects from the active read providers, this
        // object to edit, and the map and polygon extents.
        return new TinFileProjectionPanel(projectionTargetTin, manager.getResultantDataObjectsForActiveReadProviders().size(), this, mapDataExtents, polygonExtents);
    }
    
    @Override
    public Component providerObjectChanged(Component curComponent, Object providerMetaData) {
        // Returns the current component unchanged, so the existing panel stays in use.
        return curComponent;
    }
    
    public void setTinFilePattern(String tinFilePattern) {
        this.tinFilePattern = tinFilePattern;
        // Marks the settings changed even when the pattern is unchanged.
        settingsChanged = true;
    }
    
    public String getTinFilePattern() {
        return tinFilePattern;
    }
    
    public hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents getExtentsFrom() {
        return extentsFrom;
    }
    
    public void setExtentsFrom(hec.metvue.util.interfaces.tin.ITINProviderProjectionPanelSettings.TargetExtents extentsFrom) {
        // Marks the settings changed only on an actual change.
        if (this.extentsFrom != extentsFrom) {
            this.extentsFrom = extentsFrom;
            settingsChanged = true;
        }
    } 
    
    /**
     * Returns the live box; changes made through it do not set settingsChanged.
     */
    public hec.metvue.util.primitives.BoundingBox getCustomCoord() {
        return customCoord;
    }
    
    /**
     * Stores the reference as given; a null box is allowed, and saveSettings then removes the
     * coordinate keys.
     */
    public void setCustomCoord(hec.metvue.util.primitives.BoundingBox customCoord) {
        this.customCoord = customCoord;
        settingsChanged = true;
    }
    
}
