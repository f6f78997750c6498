/*
 * Holds run options for a preferences node named "gage2tin" under a parent's node: the control
 * file, input and output file overrides, grid type, a time window in milliseconds, hull
 * extrapolation and log settings. Every getter and setter calls loadSettings, which reads the node
 * on the first call and then sets loaded so later calls return at once. saveSettings writes back
 * only when loaded and modified are both true, so an instance that was never touched writes
 * nothing. The copy constructor takes its values from another instance and marks itself both
 * loaded and modified, so the first save stores them without reading the node.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IGage2TinOptions;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@Deprecated
public class Gage2TinSettings implements IGage2TinOptions {

    private static final String gage2tinNodeName = "gage2tin";
    private static final String controlFileKey = "controlfile";
    private static final String dssInKey = "dssinoverride";
    private static final String dssOutKey = "dssoutoverride";
    private static final String gridTypeOverrideKey = "gridtypeoverride";
    private static final String begTimeKey = "btime";
    private static final String endTimeKey = "etime";
    private static final String extrapolateKey = "extrapolate";
    private static final String useLogKey = "uselog";
    private static final String logLevelKey = "loglevel";
    private static final String logFileKey = "logfile";
    private String controlFile = null;
    private String dssIn = null;
    private String dssOut = null;
    /**
     * Null means no override; it is saved as the enum name, and the key is removed from the node
     * when null.
     */
    private GridType gridTypeOverride = null;

    /**
     * Time window bounds in milliseconds; 0 is kept when the node has no stored value.
     */
    private long begTimeMs = 0;
    private long endTimeMs = 0;
    private boolean extrapolateOutsideConvexHull = false;
    private boolean useLogFile = false;
    private Level logLevel = Level.INFO;
    private String logFile = null;
    private boolean modified = false;
    /**
     * True once loadSettings has run or the copy constructor has filled the fields; it stops the
     * node from being read again.
     */
    private boolean loaded = false;
    private Preferences node;

    

    public Gage2TinSettings(WorkstationManager parent) {      
        this.node = parent.getNode().node(gage2tinNodeName);
    }

    public Gage2TinSettings(ICommonWorkspaceSettings parent, IGage2TinOptions other) {

        this.node = parent.getNode().node(gage2tinNodeName);
        // The cast throws ClassCastException unless other is a Gage2TinSettings. gridTypeOverride
        // is read straight from the field, but by then getControlFile has already made the source
        // load its node.
        Gage2TinSettings g = (Gage2TinSettings) other;

        this.controlFile = g.getControlFile();
        this.dssIn = g.getDssIn();
        this.dssOut = g.getDssOut();
        this.gridTypeOverride = g.gridTypeOverride;
        this.begTimeMs = g.getBegTimeMs();
        this.endTimeMs = g.getEndTimeMs();
        this.extrapolateOutsideConvexHull = g.isExtrapolateOutsideConvexHull();
        this.useLogFile = g.isUseLogFile();
        this.logLevel = g.getLogLevel();
        this.logFile = g.getLogFile();

        this.loaded = true;
        this.modified = true;

    }

    protected void loadSettings() {

        if (loaded) {
            return;
        }

        try {
            // loaded is set before reading, so a failure part way through is not retried on a
            // later call. Fields read before the failure keep their stored values, and the rest
            // keep what they held.
            this.loaded = true;
            this.modified = false;

            controlFile = this.node.get(controlFileKey, controlFile);
            dssIn = this.node.get(dssInKey, dssIn);
            dssOut = this.node.get(dssOutKey, dssOut);
            String storedGridType = this.node.get(gridTypeOverrideKey, null);
            // A stored name that is not a GridType constant makes valueOf throw
            // IllegalArgumentException, which the catch below handles.
            gridTypeOverride = (storedGridType == null ? gridTypeOverride : GridType.valueOf(storedGridType));
            begTimeMs = this.node.getLong(begTimeKey, begTimeMs);
            endTimeMs = this.node.getLong(endTimeKey, endTimeMs);
            extrapolateOutsideConvexHull = this.node.getBoolean(extrapolateKey, extrapolateOutsideConvexHull);
            useLogFile = this.node.getBoolean(useLogKey, useLogFile);
            // Level.parse accepts a level name or an integer value; an unknown string throws and
            // is also handled by the catch below.
            logLevel = Level.parse(this.node.get(logLevelKey, logLevel.toString()));
            logFile = this.node.get(logFileKey, logFile);

        } catch (Exception e) {
           
            // On any read failure the whole node is removed and an empty node of the same name is
            // created under the same parent, dropping the stored values. A failure of that removal
            // is only logged at FINEST.
            try {
                Preferences parentNode = this.node.parent();
                this.node.removeNode();
                this.node = parentNode.node(gage2tinNodeName);
            } catch (BackingStoreException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
            }

        }

    }

    void saveSettings() {

        // Nothing is written for an instance that was never loaded or is unchanged since its last
        // load or save.
        if (this.loaded && this.modified) {

            // Null or blank strings remove the key instead of storing it. For example, a control
            // file of "  " is not kept, and the next load of a fresh instance returns null.
            if (controlFile == null || controlFile.trim().isEmpty()) {
                this.node.remove(controlFileKey);
            } else {
                this.node.put(controlFileKey, controlFile);
            }

            if (dssIn == null || dssIn.trim().isEmpty()) {
                this.node.remove(dssInKey);
            } else {
                this.node.put(dssInKey, dssIn);
            }

            if (dssOut == null || dssOut.trim().isEmpty()) {
                this.node.remove(dssOutKey);
            } else {
                this.node.put(dssOutKey, dssOut);
            }

            if (gridTypeOverride == null) {
                this.node.remove(gridTypeOverrideKey);
            } else {
                this.node.put(gridTypeOverrideKey, gridTypeOverride.name());
            }

            // Times, flags and the level are always written, even when they equal the initial
            // values.
            this.node.putLong(begTimeKey, begTimeMs);
            this.node.putLong(endTimeKey, endTimeMs);
            this.node.putBoolean(extrapolateKey, extrapolateOutsideConvexHull);
            this.node.putBoolean(useLogKey, useLogFile);
            this.node.put(logLevelKey, logLevel.toString());

            if (logFile == null || logFile.trim().isEmpty()) {
                this.node.remove(logFileKey);
            } else {
                this.node.put(logFileKey, logFile);
            }

            this.modified = false;

        }

    }

    /**
     * @return the controlFile
     */
    public String getControlFile() {

        loadSettings();
        return controlFile;

    }

    /**
     * @param controlFile the controlFile to set
     */
    public void setControlFile(String controlFile) {

        // The new value is compared with the field as it stands. On a difference the node is
        // loaded first, so a later first load cannot overwrite the new value; then the value is
        // set and the object marked modified. Every setter below follows the same pattern.
        if (this.controlFile == null || !this.controlFile.equals(controlFile)) {
            loadSettings();

            this.controlFile = controlFile;
            modified = true;
        }

    }

    /**
     * @return the dssIn
     */
    public String getDssIn() {
        loadSettings();

        return dssIn;
    }

    /**
     * @param dssIn the dssIn to set
     */
    public void setDssIn(String dssIn) {

        if (this.dssIn == null || !this.dssIn.equals(dssIn)) {
            loadSettings();

            this.dssIn = dssIn;
            modified = true;
        }

    }

    /**
     * @return the dssOut
     */
    public String getDssOut() {
        loadSettings();

        return dssOut;
    }

    /**
     * @param dssOut the dssOut to set
     */
    public void setDssOut(String dssOut) {

        if (this.dssOut == null || !this.dssOut.equals(dssOut)) {
            loadSettings();

            this.dssOut = dssOut;
            modified = true;
        }

    }

    /**
     * @return the gridTypeOverride
     */
    public GridType getGridTypeOverride() {
        loadSettings();

        return gridTypeOverride;
    }

    /**
     * @param gridTypeOverride the gridTypeOverride to set
     */
    public void setGridTypeOverride(GridType gridTypeOverride) {

        if (this.gridTypeOverride == null || !this.gridTypeOverride.equals(gridTypeOverride)) {
            loadSettings();

            this.gridTypeOverride = gridTypeOverride;
            modified = true;
        }

    }

    /**
     * @return the begTimeMs
     */
    public long getBegTimeMs() {
        loadSettings();

        return begTimeMs;
    }

    /**
     * @param begTimeMs the begTimeMs to set
     */
    public void setBegTimeMs(long begTimeMs) {

        if (this.begTimeMs != begTimeMs) {
            loadSettings();

            this.begTimeMs = begTimeMs;
            modified = true;
        }

    }

    /**
     * @return the endTimeMs
     */
    public long getEndTimeMs() {
        loadSettings();

        return endTimeMs;
    }

    /**
     * @param endTimeMs the endTimeMs to set
     */
    public void setEndTimeMs(long endTimeMs) {

        if (this.endTimeMs != endTimeMs) {
            loadSettings();

            this.endTimeMs = endTimeMs;
            modified = true;
        }

    }

    /**
     * @return the extrapolateOutsideConvexHull
     */
    public boolean isExtrapolateOutsideConvexHull() {
        loadSettings();

        return extrapolateOutsideConvexHull;
    }

    /**
     * @param extrapolateOutsideConvexHull the extrapolateOutsideConvexHull to
     * set
     */
    public void setExtrapolateOutsideConvexHull(boolean extrapolateOutsideConvexHull) {

        if (this.extrapolateOutsideConvexHull != extrapolateOutsideConvexHull) {
            loadSettings();

            this.extrapolateOutsideConvexHull = extrapolateOutsideConvexHull;
            modified = true;
        }

    }

    /**
     * @return the Use Log File Boolean
     */
    public boolean isUseLogFile() {
        loadSettings();

        return this.useLogFile;

    }

    /**
     * @param f the Use Log File Boolean to set
     */
    public void setUseLogFile(boolean f) {

        if (this.useLogFile != f) {
            loadSettings();

            this.useLogFile = f;
            modified = true;
        }

    }

    /**
     * @return the level
     */
    public Level getLogLevel() {
        loadSettings();

        return logLevel;
    }

    /**
     * @param level the level to set
     */
    public void setLogLevel(Level level) {

        // Calls equals on the current level, which starts as INFO; a null argument counts as a
        // change.
        if (!this.logLevel.equals(level)) {
            loadSettings();

            this.logLevel = level;
            modified = true;
        }

    }

    /**
     * @return the logFile
     */
    public String getLogFile() {
        loadSettings();

        return logFile;
    }

    /**
     * @param logFile the logFile to set
     */
    public void setLogFile(String logFile) {

        if (this.logFile == null || !this.logFile.equals(logFile)) {
            loadSettings();

            this.logFile = logFile;
            modified = true;
        }

    }

    public boolean isModified() {
        // The first load clears modified, so on a fresh instance this returns false.
        loadSettings();
        return modified;
    }

    public void setModified(boolean modified) {
        // Loads before setting, so a later first load cannot reset the flag just set.
        loadSettings();
        this.modified = modified;
    }

    public boolean isLoaded() {
        // Does not load, so it tells whether the node has been read or the fields copied yet.
        return loaded;
    }
}
