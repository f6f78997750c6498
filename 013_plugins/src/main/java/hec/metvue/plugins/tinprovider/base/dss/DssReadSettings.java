package hec.metvue.plugins.tinprovider.base.dss;

import hec.dssgui.CombinedDataManager;
import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;
import hec.metvue.util.util.DssDataObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;

/**
 * Container class that stores DSS TIN layer read settings in the {@link Preferences} node provided to this class at
 * instantiation.
 * <p>
 * The settings kept here are:
 *      <ul>
 *          <li>The DSS path mask</li>
 *          <li>The DSS file search location</li>
 *          <li>The list of paths found for the file and the mask</li>
 *      </ul>
 *      Each modifying method marks this object as modified so that it gets saved. The list of selected paths can be
 *      set to stale to force a rescan based on the current mask.
 */
public class DssReadSettings extends BaseTinReadSettings {

    /* PROPERTIES ------------------------------------------------------------------------------------------------- */

    private static final List<String> searchedLocations = new ArrayList<>();
    /**
     * The name to use when storing the {@code searchLocation} in {@code _node}
     */
    private final static String DSS_FILE_KEY = "dssfile";

    /**
     * The name to use when storing the {@code selectionMask} in {@code _node}
     */
    private final static String DSS_PATH_MASK_KEY = "dsspathmask";

    /**
     * The default DSS file name if the {@link Preferences} node is empty and no other name is provided
     */
    private static final String DEFAULT_SEARCH_LOCATION = "./data.dss";

    /**
     * The default DSS group/path mask if the mask is empty and no other mask is provided
     */
    private static final String DEFAULT_SELECTION_MASK = "/*/*/*/*/*/*/";

    /**
     * This defaults to "./data.dss" until loadSettings overrides it from the node.
     * setSearchLocation turns null into "", not into this default.
     */
    private String searchLocation = DEFAULT_SEARCH_LOCATION;

    /**
     * The mask matches every part of a DSS path. setSelectionMask turns null back into this value.
     */
    private String selectionMask = DEFAULT_SELECTION_MASK;

    /**
     * This list is kept sorted after each bulk replacement so that its order does not depend on
     * where the paths came from.
     */
    private final List<DssDataObject> resultantObjects = new ArrayList<>();

    /**
     * The flag starts true so the first dynamic update always scans, even when the object is not
     * stale. After that, only the stale state triggers a rescan.
     */
    private boolean needsRefresh = true;

    /* CONSTRUCTORS ----------------------------------------------------------------------------------------------- */

    /**
     * Creates a new {@code DssReadSettings} object and loads its values from the given node
     *
     * @param node the {@link Preferences} node the settings are stored in
     * @param dssFileName the name passed on to the base settings
     */
    public DssReadSettings(Preferences node, String dssFileName) {

        // The base constructor must run first because it sets _node, which loadSettings reads.
        super(node, dssFileName);

        loadSettings();

    }

    /**
     * Creates a deep copy of the given {@link DssReadSettings} that is associated with the given {@link Preferences}
     * node.
     *
     * @param newNode the {@link Preferences} node to associate the new object with
     * @param template the {@link DssReadSettings} object to base the new object on
     */
    public DssReadSettings(Preferences newNode, DssReadSettings template) {

        // Fields are copied after the base copy. Each data object is rebuilt, so changes to the
        // template's list never reach this one.
        super(newNode, template);

        //load in attribute
        this.searchLocation = template.searchLocation;
        this.selectionMask = template.selectionMask;
        this.resultantObjects.clear();
        //deep copy the data objects away from the template
        for (DssDataObject d : template.resultantObjects) {
            this.resultantObjects.add(new DssDataObject(d.getDssFileName(), d.getDssPath(), d.getTimezoneForPath()));
        }
        // The copy is always marked modified so that it is written to its new node on the next
        // save, while the stale state follows the template.
        Collections.sort(this.resultantObjects);
        this.setModified(true);
        this.setStale(template.isStale());

    }

    /**
     * Creates a new {@link DssReadSettings} object that is a copy of the passed in object
     *
     * @param readSettings the template object to be copied
     */
    public DssReadSettings(DssReadSettings readSettings) {

        // The copy keeps the template's own node, so saving it writes over the same preferences
        // the template uses.
        this(readSettings._node, readSettings);

    }

    /* METHODS ----------------------------------------------------------------------------------------------------- */

    /**
     * Creates a new {@link DssReadSettings} object that is a copy of the current object. The new {@link DssReadSettings}
     * object will be associated with the given {@link Preferences} node
     *
     * @param newNode the {@link Preferences} node to associate the new object with
     * @return the copy of this object, associated with the given {@link Preferences} node
     */
    public ITINProviderReadSettings createCopy(Preferences newNode) {

        return new DssReadSettings(newNode, this);

    }

    /**
     * Populates all base components of itself with the given {@code twrsi} and sets this object as modified. The DSS
     * specific settings are only copied if {@code twrsi} is a {@link DssReadSettings} object. The stale state of this
     * object is kept.
     *
     * @param twrsi the template object to be copied
     */
    @Override
    public void copySettings(ITINProviderReadSettings twrsi) {

        // The base settings are copied for any implementation. The DSS fields below change only
        // when the source is also a DssReadSettings.
        super.copySettings(twrsi);

        if (twrsi instanceof DssReadSettings) {

            DssReadSettings drs = (DssReadSettings) twrsi;

            this.searchLocation = drs.searchLocation;
            this.selectionMask = drs.selectionMask;
            this.resultantObjects.clear();
            //deep copy the data objects away from the template
            for (DssDataObject d : drs.resultantObjects) {
                this.resultantObjects.add(new DssDataObject(d.getDssFileName(), d.getDssPath(), d.getTimezoneForPath()));
            }
            Collections.sort(this.resultantObjects);

        }

        // The stale state is captured before setModified and restored afterwards, which keeps it
        // as it was if setModified has side effects on it.
        boolean stale = this.isStale();
        this.setModified(true);
        this.setStale(stale);

    }

    /**
     * copies settings, unchanged, from the old version of this object
     *
     * @param originalNode the {@link Preferences} object where the old TIN DSS setting should be located
     */
    @Override
    public void copyLegacySettings(Preferences originalNode) {

        try {

            // Legacy settings sit under a child node with different key names. This call creates
            // that node if it is missing, so an absent legacy node just yields the current values.
            Preferences node = originalNode.node("dssselectionsettings");

            super.copyLegacySettings(node);
            this.searchLocation = node.get("filesearchlocation", this.searchLocation);
            this.selectionMask = node.get("filemask", this.selectionMask);
            // Unlike the other loads, this appends to any objects already present instead of
            // replacing them.
            this.resultantObjects.addAll(DssDataObject.getDssObjectsFromCache(node.node("resultantfiles")));
            Collections.sort(this.resultantObjects);
            this.setModified(true);

        } catch (Exception ex) {
            // A failed import is logged and ignored. Fields assigned before the failure keep their
            // new values.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "failed to import TIN selection settings from older version", ex);
        }

    }

    //sets up the object using the information from _node
    private void loadSettings() {

        try {

            // Absent keys fall back to the defaults already held in the fields.
            this.searchLocation = _node.get(DSS_FILE_KEY, this.searchLocation);
            this.selectionMask = _node.get(DSS_PATH_MASK_KEY, this.selectionMask);
            this.resultantObjects.addAll(DssDataObject.getDssObjectsFromCache(_node.node("resultantfiles")));
            // Values just loaded match the node, so the object starts as unmodified and the next
            // save writes nothing.
            this.setModified(false);

        } catch (Exception e) {

            // Unreadable stored settings are wiped instead of propagated. The fields keep whatever
            // values were set before the failure.
            clearNodes();

        }

    }

    /** clears all the nodes under _node*/
    @Override
    public void clearNodes() {

        super.clearNodes();

        //remove the DSS selection properties
        _node.remove(DSS_FILE_KEY);
        _node.remove(DSS_PATH_MASK_KEY);

    }

    /** saves settings to _node*/
    @Override
    public void saveSettings() throws  Exception {

        try {

            // Nothing is written unless a setter or copy marked the object modified.
            if (this.isModified()) {

                super.saveSettings();

                _node.put(DSS_FILE_KEY, this.searchLocation);
                _node.put(DSS_PATH_MASK_KEY, this.selectionMask);

                DssDataObject.saveDataObjectsToCache(_node.node("resultantfiles"), this.resultantObjects, true);

                // The flag is cleared only after every write succeeds, so a failed save is retried
                // on the next call.
                this.setModified(false);

            }

        } catch (Exception ex) {
            throw wrapError(ex);
        }

    }

    /**
     * creates the {@link Action} that reads the TIN selections with these settings
     * @param parentFrame an {@link ICommonWorkspaceSettings} used to provide common workspace access
     * @param mapPanel an {@link IMapPanel} provided for the action to reference
     * @return the read {@link Action}
     */
    public Action getReadAction(ICommonWorkspaceSettings parentFrame, IMapPanel mapPanel) {

        return new TinDssProviderReadSettings.TinDssDialogReadAction(this, parentFrame, mapPanel, new ReadSettingsAccess());

    }

    @Override
    public String getSearchLocation() {
        return this.searchLocation;
    }

    /**
     * sets the given dss file name as a file to be used as the basis for loading TIN
     *
     * @param dssFile the name of the DSS file to use
     */
    @Override
    public void setSearchLocation(String dssFile) {

        // Null becomes an empty string, so the equals check below never sees null.
        if (dssFile == null)
            dssFile = "";

        // Setting the same value again does not mark the object modified and so causes no extra
        // save.
        if (!this.searchLocation.equals(dssFile)) {
            this.searchLocation = dssFile;

            this.setModified(true);
        }

    }

    /**
     * returns the current DSS path mask used to generate paths for reading from the DSS file
     *
     * @return the mask to use for generating read paths
     */
    @Override
    public String getSelectionMask() {
        return this.selectionMask;
    }

    /**
     * Sets the given path as the DSS path mask used to generate paths for reading from the DSS file.
     *
     * @param path the path to use for generating read paths
     */
    @Override
    public void setSelectionMask(String path) {

        // Null resets the mask to match everything instead of storing null.
        if (path == null)
            path = DEFAULT_SELECTION_MASK;

        if (!this.selectionMask.equals(path)) {
            this.selectionMask = path;

            this.setModified(true);

        }

    }

    @Override
    public TimeZone getAlternateTimezone() {
        TimeZone tz = super.getAlternateTimezone();
        // This falls back to the DSS default timezone when the base settings give none, so callers
        // never get null from here.
        if (tz == null)
            tz = DssDataObject.DefaultDSSImageTimezone;
        return tz;
    }

    /**
     * gets the most recently loaded scan of objects that match the current set of selected input paths
     *
     * @return a {@link List<? extends Object>} where the objects are {@link DssDataObject}s
     */
    @Override
    public List<? extends Object> getResultantDataObjects() {
        // The live internal list is returned, so callers that change it bypass the modified flag.
        return this.resultantObjects;
    }

    /**
     * fills every empty slot of {@code hecTimeSeriesImages} with a {@link DssDataObject} that has the path and timezone
     * of the matching entry of {@code objectsToLoad}, but points to a new temporary DSS file
     *
     * @param objectsToLoad the list of {@link DssDataObject}s or their string forms
     * @param hecTimeSeriesImages the array to store the new objects in
     * @return {@code false} if an entry for an empty slot was neither a parsable string nor a {@link DssDataObject}
     * @throws Exception if the array is shorter than the list, or the temporary file can not be created
     */
    public boolean getResultantDataObjectsTemporary(List<? extends Object> objectsToLoad, Object[] hecTimeSeriesImages) throws Exception {

        return DssReadSettings.getResultantDataObjectsTemporaryStatic(objectsToLoad, hecTimeSeriesImages);

    }

    /**
     * fills every empty slot of {@code copyObjs} with a {@link DssDataObject} that has the path and timezone of the
     * matching entry of {@code objectsToLoad}, but points to a new temporary DSS file. This is static to allow use in
     * the editor.
     *
     * @param objectsToLoad the list of {@link DssDataObject}s or their string forms
     * @param copyObjs the array to store the new objects in
     * @return {@code false} if an entry for an empty slot was neither a parsable string nor a {@link DssDataObject}
     * @throws Exception if the array is shorter than the list, or the temporary file can not be created
     */
    public static boolean getResultantDataObjectsTemporaryStatic(List<? extends Object> objectsToLoad, Object[] copyObjs) throws Exception {

        // This turns false if any empty slot had an entry that was neither a String that parsed
        // nor a DssDataObject. Other slots are still filled.
        boolean result = true;
        // This is never set to false, so the temporary file set-up below runs again for every
        // filled slot against the same file name.
        boolean loadNewFile = true;

        try {
            // The output array may be longer than the list. Slots past the list size are left
            // untouched.
            if (objectsToLoad.size() <= copyObjs.length) {

                // A random UUID in the name keeps each call's temporary file separate from other
                // calls and other instances.
                File tempDSSFile = new File(System.getProperty("java.io.tmpdir"), "MetVue." + UUID.randomUUID() + ".DSS");

                DssDataObject curObj;
                for (int ndx = 0; ndx < objectsToLoad.size(); ndx++) {

                    // Slots that are already filled are skipped and never overwritten.
                    if (copyObjs[ndx] == null) {

                        curObj = null;
                        // Entries of other types leave curObj null and are counted as failures
                        // below.
                        if (objectsToLoad.get(ndx) instanceof String)
                            curObj = DssDataObject.parse((String) objectsToLoad.get(ndx));
                        else if (objectsToLoad.get(ndx) instanceof DssDataObject)
                            curObj = (DssDataObject) objectsToLoad.get(ndx);

                        if (curObj != null) {

                            if (loadNewFile) {

                                // Opening and closing a data manager on the name is what creates
                                // the temporary DSS file on disk.
                                CombinedDataManager combinedDataWriter = new CombinedDataManager(false);
                                combinedDataWriter.setDSSFileName(tempDSSFile.getAbsolutePath(), false);
                                combinedDataWriter.done();

                                tempDSSFile.deleteOnExit();

                                // The companion file swaps the final name character for "C". For
                                // example, "MetVue.<uuid>.DSS" becomes "MetVue.<uuid>.DSC". It is
                                // also removed when the JVM exits.
                                File companionDSSFile = new File(tempDSSFile.getAbsolutePath().substring(0, tempDSSFile.getAbsolutePath().length() - 1) + "C");
                                companionDSSFile.createNewFile();
                                companionDSSFile.deleteOnExit();

                            }

                            // Only the path and timezone carry over. The file name always points
                            // at the new temporary file.
                            copyObjs[ndx] = new DssDataObject(tempDSSFile.getAbsolutePath(), curObj.getDssPath(), curObj.getTimezoneForPath());

                        } else {
                            result = false;
                        }

                    }

                }

            } else {
                // Thrown before anything is created, so an array that is too short leaves no
                // temporary files behind.
                throw new Exception("The output object list size must be at least as large as the input list size.");
            }

        } catch (Exception ex) {
           throw wrapError(ex);
        }

        return result;

    }

    /**
     * replaces the contents of the resultant data object list with the given contents, if they differ or
     * {@code force} is set. The given list is copied.
     *
     * @param list the list of {@link Object}s to use in place of our internal list
     * @param force replace the contents even if they are the same
     *
     * @return {@code true} if the contents of the list were replaced
     */
    @Override
    public boolean setResultantDataObjects(List<? extends Object> list, boolean force) {

        // The comparison uses toString forms and is order-insensitive. Equal sizes with the same
        // strings count as unchanged.
        if (!force) {
            if (list.size() == this.resultantObjects.size()) {

                // Duplicates collapse in this set, so, for example, [A,A] against [A,B] in one
                // direction can pass as equal.
                Set<String> values = new HashSet<>(this.resultantObjects.size());

                for (Object obj : this.resultantObjects)
                    values.add(obj.toString());

                for (Object obj : list)
                    if (!values.contains(obj.toString())) {
                        force = true;
                        break;
                    }

            } else {
                // A change in size always counts as a change.
                force = true;
            }
        }

        if (force) {
            this.resultantObjects.clear();

            for (Object obj : list)
                this.resultantObjects.add(new DssDataObject(obj.toString()));

            Collections.sort(this.resultantObjects);

            this.setModified(true);
        }

        return force;

    }

    /**
     * For a dynamic selection, rescans the search location with the current mask and filters if the list is stale or
     * has not been scanned yet, and replaces the resultant data objects with the result.
     *
     * @return the resultant data object list that belongs to this object
     */
    public List<? extends Object> updateSelectedTinObjectListForDate(Date beginDate) {

        //find the file's paths, and sort them
        if ((this.getSelectionType() == ITINProviderReadSettings.TINSELECTIONTYPE.DYNAMIC) && (this.isStale() || this.needsRefresh)) {

            // The refresh flag is cleared before scanning, so a scan that throws is not retried
            // unless the object is stale.
            this.needsRefresh = false;

            DssPathSelector selector = new DssPathSelector(getSelectionMask(), getSearchLocation(), 
                    getBegDate(beginDate), getEndDate(beginDate), getAlternateTimezone(), this.isEnableDurationFiltering(), 
                    this.getDurationInterval(), this.getDurationAmount(), this.isEnableTimeFiltering(),
                    this.getTimeSpanFilteringType());

            this.resultantObjects.clear();
            // The boolean is true only the first time any instance searches a location in this
            // JVM. searchedLocations is static and shared.
            this.resultantObjects.addAll(selector.selectPaths(!searchedLocations.contains(getSearchLocation())));
            Collections.sort(this.resultantObjects);

            // Locations are appended on every scan, including repeats, so this list only ever
            // grows.
            searchedLocations.add(this.getSearchLocation());

            this.setModified(true);
            // The scan result becomes current and is marked modified so it is persisted on the
            // next save.
            this.setStale(false);

        }

        return this.resultantObjects;

    }

    private static Exception wrapError(Exception ex) {

        // The exception is returned unchanged, so callers rethrow the original.
        return ex;

    }

}
