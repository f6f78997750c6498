/*
 * Represents one named session, stored as a child of a "sessions" preferences node under the
 * workstation manager's node. It adds a list of map panel settings and radar calibration tool
 * settings to the shared session settings of AbstractWorkSession. Static factories create, open or
 * reject a session according to whether that child node exists, and a copy constructor clones
 * another session's panels and radar settings into a new node. Most setters of inherited settings
 * call the base class first and then pass the change to each map panel that inherits it, or to all
 * panels when applyRecursiveToChildren is true. Load, save and delete likewise run the base class
 * step first, then handle panels and radar settings, and report load problems as StatusMessage
 * entries.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IRadarCalibrationToolSettings;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.StatusMessage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class WorkSession extends AbstractWorkSession implements IWorkSession {

    /**
     * Name of the child node under the workstation manager's node that holds one child node per
     * session.
     */
    public static final String SESSIONSNODENAMEBASE = "sessions";

    /**
     * Panels in the order they were loaded or added; addMapPanel keeps the entries distinct by
     * equals.
     */
    private final List<IMapPanelSettings> mapPanels = new ArrayList();
    private IRadarCalibrationToolSettings radarCalibrationToolSettings = null;

    protected WorkSession(IWorkstationManager parent, Preferences parentNode, String sessionName, List<StatusMessage> messages) {

        super(parent, parentNode, sessionName);
        // Reads the base settings, the map panels and the radar settings from parentNode, which is
        // this session's own node; any problems are added to messages.
        loadSettings(messages);
    }

    /**
     * The int argument sets this copying constructor apart from the loading one by signature, and
     * the base class is given -999 in the same way. Values come from parent, the session being
     * copied, not from the new node.
     */
    protected WorkSession(WorkSession parent, Preferences parentNode, String sessionName, List<StatusMessage> messages, int dummy) throws Exception {

        super(parent, parentNode, sessionName, -999);

        List<IMapPanelSettings> copyMapPanels = parent.getMapPanels();

        // map panels
        for (IMapPanelSettings ht : copyMapPanels) {
            // Each panel clones itself with this session as its owner and keeps its own name.
            this.mapPanels.add(ht.cloneMapPanelSettings(this, ht.getName(), messages));
        }

        // radar calibration panel
        this.radarCalibrationToolSettings = new RadarCalibrationSettings(parentNode, parent.getRadarCalibrationToolSettings());

    }

    public static IWorkSession createWorkSession(IWorkstationManager parent, String sessionName, List<StatusMessage> messages) throws Exception {

        // Preferences.node creates the "sessions" node if it does not exist yet.
        Preferences pp = parent.getNode().node(SESSIONSNODENAMEBASE);
        try {
            // Only a name with no stored node gets a new session; an existing name falls through
            // to the exception below.
            if (!pp.nodeExists(sessionName)) {
                return new WorkSession(parent, pp.node(sessionName), sessionName, messages);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        throw new Exception("Session  [" + sessionName + "] already exists");

    }

    public static IWorkSession getWorkSession(IWorkstationManager parent, String sessionName, List<StatusMessage> messages, boolean create) throws Exception {

        Preferences pp = parent.getNode().node(SESSIONSNODENAMEBASE);

        try {
            // There are three outcomes. An existing node is loaded. A missing node with create
            // false throws, and that exception is caught below and rethrown through unwrap. A
            // missing node with create true falls through, and pp.node creates it at the end.
            if (pp.nodeExists(sessionName)) {
                return new WorkSession(parent, pp.node(sessionName), sessionName, messages);
            } else if (!pp.nodeExists(sessionName) && !create) {
                throw new Exception("Session  [" + sessionName + "] does not exist");
            }

        } catch (Exception e) {
            throw unwrap(e);
        }

        return new WorkSession(parent, pp.node(sessionName), sessionName, messages);

    }

    public IWorkSession cloneWorkSession(String sessionName, List<StatusMessage> messages) throws Exception {

        // The copy goes under the same "sessions" node as this session, so the new name must not
        // already be in use there.
        Preferences pp = this.getParent().getNode().node(SESSIONSNODENAMEBASE);
        try {
            if (!pp.nodeExists(sessionName)) {
                return new WorkSession(this, pp.node(sessionName), sessionName, messages, -999);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        throw new Exception("Session  [" + sessionName + "] already exists");

    }

    @Override
    protected List<StatusMessage> loadSettings(List<StatusMessage> messages) {

        // A null list is replaced with a new one, so the returned list is never null.
        if (messages == null) {
            messages = new ArrayList();
        }

        // base class
        messages.addAll(super.loadSettings(messages));

        try {

            // map panels
            String[] mpSettingNames = _node.node("mappanels").childrenNames();
            // Each child of the "mappanels" node names one panel. An error on one panel is handled
            // inside the loop, so the other panels still load.
            for (int i = 0; i < mpSettingNames.length; ++i) {
                try {
                    IMapPanelSettings ht = WorkspaceSessionFactory.getMapPanel(this, mpSettingNames[i], messages, false);
                    this.mapPanels.add(ht);

                } catch (Exception e) {
                    // The failing panel is left out of mapPanels, remove is called with its name
                    // on the "mappanels" node, and a SEVERE message records the error.
                    _node.node("mappanels").remove(mpSettingNames[i]);
                    messages.add(new StatusMessage(Level.SEVERE, "Map Panel settings load eror for session [" + _name + "] map panel [" + mpSettingNames[i] + "] . Setting removed. Error was " + e.getMessage()));

                }
            }

            // radar calibration
            this.setRadarCalibrationToolSettings(new RadarCalibrationSettings(_node));

        } catch (Exception e) {
            // Reached when listing the panel names or building the radar settings throws. If
            // listing fails, the radar settings are not built, and radarCalibrationToolSettings
            // keeps its earlier value.
            _node.remove("mappanels");
            messages.add(new StatusMessage(Level.SEVERE, "Map Panel settings load error for session [" + _name + "]. Entire session removed from cache. Error was " + e.getMessage()));
        }

        return messages;
    }

    @Override
    public void saveSettings() throws Exception {

        // Base settings are saved first, and an exception from them propagates and skips the rest.
        // The radar settings are saved last, and the cast there requires them to be a
        // RadarCalibrationSettings.
        super.saveSettings();

        for (int i = 0; i < mapPanels.size(); ++i) {

            try {

                // A panel that fails to save is logged and has its stored settings deleted, and
                // the loop moves on to the next panel; the failed panel stays in mapPanels.
                mapPanels.get(i).saveSettings();
            } catch (Exception e) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error saving settings for " + mapPanels.get(i).getName(), e);
                mapPanels.get(i).deleteSettings();
            }

        }

        ((RadarCalibrationSettings) this.getRadarCalibrationToolSettings()).saveSettings();

    }

    @Override
    public void deleteSettings() {

        // The base class cleans up first, then this session's node and all its children are
        // removed; a failure there is only logged at FINEST.
        super.deleteSettings();

        try {
            _node.removeNode();
        } catch (BackingStoreException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
        }

    }

    public List<IMapPanelSettings> getMapPanels() {
        // Callers get a read-only view, so changes must go through addMapPanel and removeMapPanel,
        // which fire the events.
        return Collections.unmodifiableList(mapPanels);
    }

    public boolean addMapPanel(IMapPanelSettings mpp) {

        boolean changed;
        // A panel already in the list by equals is not added twice and fires no event; the result
        // tells whether the list changed.
        if (changed = !mapPanels.contains(mpp)) {
            mapPanels.add(mpp);
            _propertyChangeHandler.firePropertyChange("mappaneladded", null, mpp);
        }

        return changed;

    }

    public boolean removeMapPanel(IMapPanelSettings mpp) {

        boolean changed;
        if (changed = mapPanels.contains(mpp)) {
            mapPanels.remove(mpp);
            // The removed panel's stored settings are deleted too. The event carries the list as
            // the old value and null as the new one, and PropertyChangeSupport fires it because
            // the new value is null.
            mpp.deleteSettings();
            _propertyChangeHandler.firePropertyChange("mappanelremoved", mapPanels, null);
        }

        return changed;
    }

    //////////////////////
    //
    // Override methods to send events to children when parent changes occur
    // 
    ///////////////////////
    @Override
    public void fireUnitSystemChangedEvent() {

        // do
        super.fireUnitSystemChangedEvent();
        // child types
        for (int i = 0; i < this.mapPanels.size(); i++) {
            // Every panel is notified, whatever its inheritance flags.
            this.mapPanels.get(i).fireUnitSystemChangedEvent();
        }

    }

    @Override
    public void setScaleName(String scaleName, boolean applyRecursiveToChildren) {

        // do
        super.setScaleName(scaleName, applyRecursiveToChildren);
        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            // Children that inherit the name, or all children when the flag is true, are given
            // null rather than the new name. The setters below repeat this pattern for their own
            // settings.
            if (applyRecursiveToChildren || mapPanels.get(i).isScaleNameInherited()) {
                mapPanels.get(i).setScaleName(null, applyRecursiveToChildren);
            }
        }

    }

    @Override
    public void fireScaleDefinitionChangedEvent() {

        //do
        super.fireScaleDefinitionChangedEvent();
        // child types
        for (int i = 0; i < this.mapPanels.size(); i++) {
            // As with the unit system event, every panel gets the definition change regardless of
            // inheritance.
            this.mapPanels.get(i).fireScaleDefinitionChangedEvent();
        }

    }

    @Override
    public void setPaletteName(String paletteName, boolean applyRecursiveToChildren) {
        // do
        super.setPaletteName(paletteName, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isPaletteNameInherited()) {
                mapPanels.get(i).setPaletteName(null, applyRecursiveToChildren);
            }
        }

    }

    @Override
    public void firePaletteDefinitionChangedEvent() {

        //do
        super.firePaletteDefinitionChangedEvent();
        // child types
        for (int i = 0; i < this.mapPanels.size(); i++) {
            this.mapPanels.get(i).firePaletteDefinitionChangedEvent();
        }
    }

    @Override
    public void setAttributeSchemaName(String AttributeSchemaName, boolean applyRecursiveToChildren) {
        // do
        super.setAttributeSchemaName(AttributeSchemaName, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isAttributeSchemaNameInherited()) {
                mapPanels.get(i).setAttributeSchemaName(null, applyRecursiveToChildren);
            }
        }

    }

    @Override
    public void fireAttributeSchemaDefinitionChangedEvent() {

        //do
        super.fireAttributeSchemaDefinitionChangedEvent();
        // child types
        for (int i = 0; i < this.mapPanels.size(); i++) {
            this.mapPanels.get(i).fireAttributeSchemaDefinitionChangedEvent();
        }
    }

    @Override
    public void setMapWindowBackgroundColor(Color color, boolean applyRecursiveToChildren) {
        // do
        super.setMapWindowBackgroundColor(color, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isMapWindowBackgroundColorInherited()) {
                mapPanels.get(i).setMapWindowBackgroundColor(null, applyRecursiveToChildren);
            }
        }

    }

    @Override
    public void setTimeZoneForDisplay(TimeZone timeZone, boolean applyRecursiveToChildren) {
        // do
        super.setTimeZoneForDisplay(timeZone, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            // Only inherited children are updated here. applyRecursiveToChildren is passed on but
            // does not widen the set of panels.
            if (mapPanels.get(i).isTimeZoneForDisplayInherited()) {
                mapPanels.get(i).setTimeZoneForDisplay(null, applyRecursiveToChildren);
            }
        }
    }

    @Override
    public void setLayerControl(ILayerControlSettings layerControlSettings, boolean applyRecursiveToChildren) {
        // do
        super.setLayerControl(layerControlSettings, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isLayerControlInherited()) {
                mapPanels.get(i).setLayerControl(null, applyRecursiveToChildren);
            }
        }

    }

    @Override
    public void setTimeSeriesSaveOptions(ITimeSeriesSaveOptions timeSeriesSaveOptions, boolean applyRecursiveToChildren) {
        // do
        super.setTimeSeriesSaveOptions(timeSeriesSaveOptions, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isTimeSeriesSaveOptionsInherited()) {
                mapPanels.get(i).setTimeSeriesSaveOptions(null, applyRecursiveToChildren);
            }
        }

    }

    @Override
    public void setBordersAndLayers(List<IGeoData> layers, boolean applyRecursiveToChildren) {
        // do
        super.setBordersAndLayers(layers, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isBordersAndLayersInherited()) {
                mapPanels.get(i).setBordersAndLayers(null, applyRecursiveToChildren);
            }
        }
    }

    @Override
    public void includeBordersAndLayersInView(List<IGeoData> layers) {
        super.includeBordersAndLayersInView(layers);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            // Only panels that inherit borders and layers add these layers to their view.
            if (mapPanels.get(i).isBordersAndLayersInherited()) {
                mapPanels.get(i).includeBordersAndLayersInView(layers);
            }
        }

    }

    @Override
    public void fireZoomToMapEvent(IGeoData layer, boolean applyRecursiveToChildren) {
        // A null target returns before the base class or any panel is told. Otherwise every panel
        // gets the zoom request regardless of inheritance.
        if (layer == null) {
            return;
        }

        // do
        super.fireZoomToMapEvent(layer, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            mapPanels.get(i).fireZoomToMapEvent(layer, applyRecursiveToChildren);
        }
    }

    @Override
    public void fireZoomToMapEvent(List<IGeoData> layers, boolean applyRecursiveToChildren) {
        if (layers == null) {
            return;
        }

        // do
        super.fireZoomToMapEvent(layers, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            mapPanels.get(i).fireZoomToMapEvent(layers, applyRecursiveToChildren);
        }
    }

    @Override
    public void fireZoomToMapEvent(LatLonBox bounds, boolean applyRecursiveToChildren) {
        if (bounds == null) {
            return;
        }

        // do
        super.fireZoomToMapEvent(bounds, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            mapPanels.get(i).fireZoomToMapEvent(bounds, applyRecursiveToChildren);
        }
    }

    @Override
    public void setBasinAverageBordersAndLayers(List<IGeoData> layers, boolean applyRecursiveToChildren) {
        // do
        super.setBasinAverageBordersAndLayers(layers, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isBasinAverageBordersAndLayersInherited()) {
                mapPanels.get(i).setBasinAverageBordersAndLayers(null, applyRecursiveToChildren);
            }
        }
    }

    @Override
    public void includeBasinAverageBordersAndLayersInView(List<IGeoData> layers) {
        super.includeBasinAverageBordersAndLayersInView(layers);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (mapPanels.get(i).isBasinAverageBordersAndLayersInherited()) {
                // Only panels that inherit the basin average layers add them to their view.
                mapPanels.get(i).includeBasinAverageBordersAndLayersInView(layers);
            }
        }
    }

    @Override
    public void setMapProjectionCoordinateConverter(ICoordinateConversion mapProjectionCoordinateConverter, boolean applyRecursiveToChildren) {
        // do
        super.setMapProjectionCoordinateConverter(mapProjectionCoordinateConverter, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isMapProjectionCoordinateConverterInherited()) {
                mapPanels.get(i).setMapProjectionCoordinateConverter(null, applyRecursiveToChildren);
            }
        }
    }

    @Override
    public void setProjectionCoordinatesAdjustedForData(Boolean doAdjust, boolean applyRecursiveToChildren) {
        // do
        super.setProjectionCoordinatesAdjustedForData(doAdjust, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isProjectionCoordinatesAdjustedForDataInherited()) {
                mapPanels.get(i).setProjectionCoordinatesAdjustedForData(null, applyRecursiveToChildren);
            }
        }
    }

    @Override
    public void setActive(boolean isActive) {

        // capture current flag values, for determination of any notification
        // we need to send...
        if (this._isActive != isActive) {

            boolean previousIsHidden = _isHidden;

            super.setActive(isActive);

            // now fire property change notifications
            if (previousIsHidden != _isHidden) {
                _propertyChangeHandler.firePropertyChange("worksessionvisibilityflagchanged", !_isHidden, _isHidden);
            }

            // The old value is the negation of the new one because the flag has just changed. For
            // example, setActive(true) on an inactive session fires old false, new true.
            _propertyChangeHandler.firePropertyChange("worksessioninactiveflagchanged", !_isActive, _isActive);

        }

    }

    @Override
    public void setHidden(boolean isHidden) {

        if (_isHidden != isHidden) {

            // The mirror of setActive: the active flag is captured in case the base class changes
            // it along with the hidden flag.
            boolean previousIsActive = _isActive;

            super.setHidden(isHidden);
            // fire the property changed event
            _propertyChangeHandler.firePropertyChange("worksessionvisibilityflagchanged", !_isHidden, _isHidden);

            if (previousIsActive != _isActive) {
                _propertyChangeHandler.firePropertyChange("worksessioninactiveflagchanged", !_isActive, _isActive);
            }

        }
    }

    @Override
    public void setZipFileUnzipLocation(String zipFileUnzipLocation, boolean applyRecursiveToChildren) {
        // do
        super.setZipFileUnzipLocation(zipFileUnzipLocation, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isZipFileUnzipLocationInherited()) {
                mapPanels.get(i).setZipFileUnzipLocation(null, applyRecursiveToChildren);
            }
        }
    } 

    @Override
    public void setMapFilesLocation(String mapFilesLocation, boolean applyRecursiveToChildren) {
        // do
        super.setMapFilesLocation(mapFilesLocation, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isMapFilesLocationInherited()) {
                mapPanels.get(i).setMapFilesLocation(null, applyRecursiveToChildren);
            }
        }
    }

    @Override
    public void setBasinAverageMapFilesLocation(String basinAverageMapFilesLocation, boolean applyRecursiveToChildren) {
        // do
        super.setBasinAverageMapFilesLocation(basinAverageMapFilesLocation, applyRecursiveToChildren);

        // child types            
        for (int i = 0; i < mapPanels.size(); i++) {
            if (applyRecursiveToChildren || mapPanels.get(i).isBasinAverageMapFilesLocationInherited()) {
                mapPanels.get(i).setBasinAverageMapFilesLocation(null, applyRecursiveToChildren);
            }
        }
    }

    /**
     * @return the radarCalibrationToolSettings
     */
    public IRadarCalibrationToolSettings getRadarCalibrationToolSettings() {
        return radarCalibrationToolSettings;
    }

    /**
     * @param radarCalibrationToolSettings the radarCalibrationToolSettings to
     * set
     */
    public void setRadarCalibrationToolSettings(IRadarCalibrationToolSettings radarCalibrationToolSettings) {
        // Replaces the reference only; no event fires, and nothing is stored until saveSettings.
        this.radarCalibrationToolSettings = radarCalibrationToolSettings;
    }

    /**
     * Returns the given exception as it is, so the factories rethrow the original exception.
     */
    private static Exception unwrap(Exception e) {
        return e;
    }
}
