/*
 * Holds the display settings for TIN grids (missing color, contiguous color, a sparse-search-grid
 * flag and a line width) in memory and mirrors them to a child Preferences node. One constructor
 * fills the fields from that node, and the other copies them from another settings object. Each
 * setter records a real change in a dirty flag and notifies the parent layer control with a
 * "tingridchanged" event. savePreferences writes all four values back only while that flag is set,
 * then clears it.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.ITinGridDisplaySettings;

import java.awt.Color;
import java.util.prefs.Preferences;

class TinGridDisplayPrefs implements ITinGridDisplaySettings {
    private static final String NODE_NAME = "tingriddisplaysettings";
    private static final String MISSING_COLOR_KEY = "missingcolor";
    private static final String CONTIG_COLOR_KEY = "contigcolor";
    private static final String SHOW_SPARSE_SEARCH_GRIDS_KEY = "showsparseSearchGrids";
    private static final String LINE_WIDTH_KEY = "linewidth";
    /**
     * Blue here and green on the next line are the fallbacks used both when the node has no stored
     * color and when a setter receives null.
     */
    private Color missingColor = Color.BLUE;
    private Color contigColor = Color.GREEN;
    private boolean showSparseSearchGrids;
    /**
     * Starts at zero, so a node with no "linewidth" key loads a width of 0.
     */
    private int lineWidth;
    private final Preferences preferencesNode;
    /**
     * Set by any setter that changes a value and cleared by savePreferences after a write.
     */
    private boolean dirty = false;
    private final WorkspaceLayerControl parent;

    public TinGridDisplayPrefs(WorkspaceLayerControl parent, Preferences preferences) {
        this.preferencesNode = preferences.node("tingriddisplaysettings");
        this.parent = parent;
        this.loadPreferences();
    }

    /**
     * Copies values from another settings object without reading the node and leaves dirty false,
     * so a save writes nothing until a setter changes something.
     */
    public TinGridDisplayPrefs(WorkspaceLayerControl parent, Preferences preferences, ITinGridDisplaySettings settings) {
        this.parent = parent;
        this.preferencesNode = preferences.node("tingriddisplaysettings");
        this.missingColor = settings.getMissingColor();
        this.contigColor = settings.getContigColor();
        this.showSparseSearchGrids = settings.isShowSparseSearchGrids();
        this.lineWidth = settings.getLineWidth();
    }

    private void loadPreferences() {
        // Each key's fallback is the field's current value, so absent keys keep the defaults given
        // at declaration.
        this.missingColor = new Color(this.preferencesNode.getInt("missingcolor", this.missingColor.getRGB()));
        this.contigColor = new Color(this.preferencesNode.getInt("contigcolor", this.contigColor.getRGB()));
        this.showSparseSearchGrids = this.preferencesNode.getBoolean("showsparseSearchGrids", this.showSparseSearchGrids);
        this.lineWidth = this.preferencesNode.getInt("linewidth", this.lineWidth);
    }

    /**
     * Writes all four keys together rather than only the changed one; a second call right after
     * the first writes nothing.
     */
    void savePreferences() {
        if (this.dirty) {
            this.preferencesNode.putInt("missingcolor", this.missingColor.getRGB());
            this.preferencesNode.putInt("contigcolor", this.contigColor.getRGB());
            this.preferencesNode.putBoolean("showsparseSearchGrids", this.showSparseSearchGrids);
            this.preferencesNode.putInt("linewidth", this.lineWidth);
            this.dirty = false;
        }

    }

    @Override
    public Color getMissingColor() {
        return this.missingColor;
    }

    @Override
    public Color getContigColor() {
        return this.contigColor;
    }

    @Override
    public boolean isShowSparseSearchGrids() {
        return this.showSparseSearchGrids;
    }

    @Override
    public int getLineWidth() {
        return this.lineWidth;
    }

    public void setMissingColor(Color missingColor) {
        if (missingColor == null) {
            missingColor = Color.BLUE;
        }

        // Compares packed ARGB ints, not object identity, so passing new Color(0, 0, 255) while
        // the color is already Color.BLUE changes nothing and fires no event.
        if (missingColor.getRGB() != this.missingColor.getRGB()) {
            this.dirty = true;
            this.missingColor = missingColor;
            this.parent.getChangeSupport().firePropertyChange("tingridchanged", null, null);
        }

    }

    public void setContigColor(Color contigColor) {
        if (contigColor == null) {
            contigColor = Color.GREEN;
        }

        if (contigColor.getRGB() != this.contigColor.getRGB()) {
            this.dirty = true;
            this.contigColor = contigColor;
            this.parent.getChangeSupport().firePropertyChange("tingridchanged", null, null);
        }

    }

    /**
     * Only a real flip of the flag marks the settings dirty and notifies the parent.
     */
    public void setShowSparseSearchGrids(boolean showSparseSearchGrids) {
        if (showSparseSearchGrids != this.showSparseSearchGrids) {
            this.dirty = true;
            this.showSparseSearchGrids = showSparseSearchGrids;
            this.parent.getChangeSupport().firePropertyChange("tingridchanged", null, null);
        }

    }

    public void setLineWidth(int lineWidth) {
        if (lineWidth != this.lineWidth) {
            this.dirty = true;
            this.lineWidth = lineWidth;
            this.parent.getChangeSupport().firePropertyChange("tingridchanged", null, null);
        }

    }
}
