/*
 * Keeps three contour drawing options (smoothing on or off, fillet point count and fillet factor)
 * in memory and mirrors them to a "contourdisplaysettings" child of the given Preferences node.
 * Each setter acts only on a real change: it notifies the owning WorkspaceLayerControl's change
 * support and marks the object modified. save writes to the node only while that flag is set, and
 * load re-reads the node and clears the flag.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IContourDisplaySettings;

import java.util.prefs.Preferences;

/**
 * Contour display settings
 */
public class ContourDisplaySettingsStore implements IContourDisplaySettings {

    private static final String contourSettingsNodeName = "contourdisplaysettings";
    private static final String smoothContoursKey = "smoothcontoursnode";
    private static final String filletPointCountKey = "contourfilletpointcount";
    private static final String filletFactorKey = "filletfactor";
    private final Preferences node;
    private final WorkspaceLayerControl container;
    private boolean smoothContours = false;
    /**
     * These initial values are also what load falls back to when the node has no stored value: 7
     * points and a factor of 100.
     */
    private int filletPointCount = 7;
    private int filletFactor = 100;
    /**
     * Set by any setter or by the copy constructor, and cleared by load and save; save writes
     * nothing while it is false.
     */
    private boolean modified = false;

    ContourDisplaySettingsStore(WorkspaceLayerControl container, Preferences preferences) {
        this.container = container;
        this.node = preferences.node(contourSettingsNodeName);
        load();
    }

    ContourDisplaySettingsStore(WorkspaceLayerControl container, Preferences preferences, IContourDisplaySettings otherSettings) {
        this.container = container;
        this.node = preferences.node(contourSettingsNodeName);
        this.smoothContours = otherSettings.isSmoothContours();
        this.filletPointCount = otherSettings.getContourFilletPointCount();
        this.filletFactor = otherSettings.getFilletFactor();
        // The node is not read here, and the object is marked modified, so the next save
        // overwrites whatever the node held with the copied values.
        this.modified = true;
    }

    void load() {

        // Each read falls back to the current field, so a missing key keeps false, 7 or 100 (or
        // whatever the field already held).
        this.smoothContours = this.node.getBoolean(smoothContoursKey, this.smoothContours);
        this.filletPointCount = this.node.getInt(filletPointCountKey, this.filletPointCount);
        this.filletFactor = this.node.getInt(filletFactorKey, this.filletFactor);
        this.modified = false;
    }

    void save() {
        if (this.modified) {
            this.node.putBoolean(smoothContoursKey, this.smoothContours);
            this.node.putInt(filletPointCountKey, this.filletPointCount);
            this.node.putInt(filletFactorKey, this.filletFactor);
            this.modified = false;
        }
    }

    @Override
    public boolean isSmoothContours() {
        return this.smoothContours;
    }

    /**
     * @param smoothContours the smoothContours to set
     */
    public void setSmoothContours(boolean smoothContours) {

        if (this.smoothContours != smoothContours) {
            this.smoothContours = smoothContours;
            // PropertyChangeSupport always fires when both old and new values are null, so
            // listeners get only the event name and must read the new values back from this
            // object.
            this.container.getChangeSupport().firePropertyChange("DrawContoursAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public int getContourFilletPointCount() {
        return this.filletPointCount;
    }

    /**
     * @param contourFilletPointCount the contourFilletPointCount to set
     */
    public void setContourFilletPointCount(int contourFilletPointCount) {

        // Setting the same count again fires no event and leaves the modified flag as it was.
        if (this.filletPointCount != contourFilletPointCount) {
            int previous = this.filletPointCount;

            this.filletPointCount = contourFilletPointCount;
            this.container.getChangeSupport().firePropertyChange("DrawContoursAttribsChanged", null, null);
            this.modified = true;
        }

    }

    @Override
    public int getFilletFactor() {
        return this.filletFactor;
    }

    /**
     * @param filletFactor the filletFactor to set
     */
    public void setFilletFactor(int filletFactor) {

        // As with the other setters, an unchanged value is ignored and only a real change fires
        // the shared "DrawContoursAttribsChanged" event.
        if (this.filletFactor != filletFactor) {
            int previous = this.filletFactor;

            this.filletFactor = filletFactor;
            this.container.getChangeSupport().firePropertyChange("DrawContoursAttribsChanged", null, null);
            this.modified = true;
        }

    }
}
