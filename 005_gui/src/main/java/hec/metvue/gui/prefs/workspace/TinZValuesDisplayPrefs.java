/*
 * Keeps the settings that control how TIN Z values and gage labels are drawn and persists them
 * under a child Preferences node. These are an under-scale palette level, the output unit family,
 * name and amount visibility, label colors, palette-transparency handling and the font. The first
 * constructor applies defaults and then overlays whatever the node holds; the second copies
 * another settings object and marks itself dirty. Every setter stores a changed value, fires
 * "DrawTinZValuesAttribsChanged" through the parent layer control and sets dirty. savePreferences
 * writes the node only while dirty is set.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.gui.prefs.palette.DefaultPaletteLevel;
import hec.metvue.util.interfaces.palette.IPaletteLevel;
import hec.metvue.util.interfaces.prefs.ITinZValuesDisplaySettings;
import hec.metvue.util.util.UnitConversion.UNITFAMILY;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

class TinZValuesDisplayPrefs implements ITinZValuesDisplaySettings {
    private static final String NODE_NAME = "tinzvaluesdisplaysettings";
    private static final String UNDER_SCALE_DEF_KEY = "underscaledef";
    private static final String UNIT_FAMILY_KEY = "unitfamily";
    private static final String SHOW_GAGE_NAME_KEY = "showgagename";
    private static final String SHOW_GAGE_AMOUNT_KEY = "showgageamount";
    private static final String GAGE_LABEL_FOLLOWS_SCALE_COLOR_KEY = "gagelabelfollowsscalecolor";
    private static final String IGNORE_PALETTE_TRANSPARENCY_KEY = "ignorepalettetransparency";
    private static final String BACKGROUND_LABEL_COLOR_KEY = "backgroundlabelcolor";
    private static final String FOREGROUND_LABEL_COLOR_KEY = "foregroundlabelcolor";
    private static final String FONT_NAME_KEY = "fontname";
    private static final String FONT_STYLE_KEY = "fontstyle";
    private static final String FONT_SIZE_KEY = "fontsize";
    private final Preferences preferencesNode;
    /**
     * Stays null when the node has no "underscaledef" entry or when its text fails to parse.
     */
    private IPaletteLevel underScaleDef = null;
    private UNITFAMILY outputUnits;
    private boolean showGageName;
    private boolean showGageAmount;
    private boolean gageLabelFollowsScaleColor;
    private boolean ignorePaletteTransparency;
    private Color backgroundLabelColor;
    private Color foregroundLabelColor;
    /**
     * Null until a font name is found in the node or a font is set; while it is null,
     * savePreferences leaves the font keys untouched.
     */
    private Font font;
    private boolean dirty;
    private final WorkspaceLayerControl parent;
    /**
     * Not among the persisted keys, so it starts false on every construction and is neither loaded
     * nor saved.
     */
    private boolean ignoreBackgroundColor;

    /**
     * The defaults are assigned before loadPreferences because that method uses the current field
     * values as fallbacks for missing keys.
     */
    public TinZValuesDisplayPrefs(WorkspaceLayerControl parent, Preferences preferences) {
        this.outputUnits = UNITFAMILY.english;
        this.showGageName = true;
        this.showGageAmount = true;
        this.gageLabelFollowsScaleColor = true;
        this.ignorePaletteTransparency = true;
        this.backgroundLabelColor = Color.WHITE;
        this.foregroundLabelColor = Color.BLACK;
        this.font = null;
        this.dirty = false;
        this.parent = parent;
        this.preferencesNode = preferences.node("tinzvaluesdisplaysettings");
        this.loadPreferences();
    }

    public TinZValuesDisplayPrefs(WorkspaceLayerControl parent, Preferences preferences, ITinZValuesDisplaySettings settings) {
        this.outputUnits = UNITFAMILY.english;
        this.showGageName = true;
        this.showGageAmount = true;
        this.gageLabelFollowsScaleColor = true;
        this.ignorePaletteTransparency = true;
        this.backgroundLabelColor = Color.WHITE;
        this.foregroundLabelColor = Color.BLACK;
        this.font = null;
        this.dirty = false;
        this.parent = parent;
        this.preferencesNode = preferences.node("tinzvaluesdisplaysettings");
        // Calls clone() on the source's palette level, and further down builds a new Font from the
        // source font's attributes rather than reusing the source's Font object.
        this.underScaleDef = settings.getUnderScaleDef() == null ? null : settings.getUnderScaleDef().clone();
        this.outputUnits = settings.getOutputUnits();
        this.showGageName = settings.isShowGageName();
        this.showGageAmount = settings.isShowGageAmount();
        this.gageLabelFollowsScaleColor = settings.isGageLabelFollowsScaleColor();
        this.ignorePaletteTransparency = settings.isIgnorePaletteTransparency();
        this.backgroundLabelColor = settings.getBackgroundLabelColor();
        this.foregroundLabelColor = settings.getForegroundLabelColor();
        this.font = settings.getFont() == null ? null : new Font(settings.getFont().getAttributes());
        // Marked dirty so the first savePreferences after copying writes every value to the node.
        this.dirty = true;
    }

    private void loadPreferences() {
        try {
            // the under-scale definition is stored as a key of this node, not as a child node
            if (this.preferencesNode.get("underscaledef", null) != null) {
                this.underScaleDef = new DefaultPaletteLevel(this.preferencesNode.get("underscaledef", null));
            }
        } catch (Exception e) {
            // A definition that fails to parse is logged at FINEST and leaves underScaleDef
            // unchanged, so loading continues with the remaining keys.
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
        }

        // Enum.valueOf throws IllegalArgumentException when the stored text is not the exact name
        // of a UNITFAMILY constant; with no stored key the current value's name round-trips,
        // English by default.
        this.outputUnits = UNITFAMILY.valueOf(this.preferencesNode.get("unitfamily", this.outputUnits.toString()));
        this.showGageName = this.preferencesNode.getBoolean("showgagename", this.showGageName);
        this.showGageAmount = this.preferencesNode.getBoolean("showgageamount", this.showGageAmount);
        this.gageLabelFollowsScaleColor = this.preferencesNode.getBoolean("gagelabelfollowsscalecolor", this.gageLabelFollowsScaleColor);
        this.ignorePaletteTransparency = this.preferencesNode.getBoolean("ignorepalettetransparency", this.ignorePaletteTransparency);
        String fontName = this.preferencesNode.get("fontname", null);
        // Style 0 is Font.PLAIN, and size 8 is used when no size was stored; neither matters
        // unless a font name was stored.
        int style = this.preferencesNode.getInt("fontstyle", 0);
        int size = this.preferencesNode.getInt("fontsize", 8);

        try {
            if (fontName != null) {
                this.font = new Font(fontName, style, size);
            }
        } catch (Exception e) {
            throw e;
        }

        // Colors are rebuilt from the packed ints that savePreferences stores from getRGB.
        this.backgroundLabelColor = new Color(this.preferencesNode.getInt("backgroundlabelcolor", this.backgroundLabelColor.getRGB()));
        this.foregroundLabelColor = new Color(this.preferencesNode.getInt("foregroundlabelcolor", this.foregroundLabelColor.getRGB()));
        // Cleared because the fields now match what the node holds.
        this.dirty = false;
    }

    void savePreferences() {
        if (this.dirty) {
            // A null definition writes nothing, so any definition stored earlier remains in the
            // node.
            if (this.underScaleDef != null) {
                this.preferencesNode.put("underscaledef", this.underScaleDef.toString());
            }

            this.preferencesNode.put("unitfamily", this.outputUnits.toString());
            this.preferencesNode.putBoolean("showgagename", this.showGageName);
            this.preferencesNode.putBoolean("showgageamount", this.showGageAmount);
            this.preferencesNode.putBoolean("gagelabelfollowsscalecolor", this.gageLabelFollowsScaleColor);
            this.preferencesNode.putBoolean("ignorepalettetransparency", this.ignorePaletteTransparency);
            // Name, style and size are written together so that loadPreferences can rebuild the
            // font from the three keys.
            if (this.font != null) {
                this.preferencesNode.put("fontname", this.font.getFontName());
                this.preferencesNode.putInt("fontstyle", this.font.getStyle());
                this.preferencesNode.putInt("fontsize", this.font.getSize());
            }

            this.preferencesNode.putInt("backgroundlabelcolor", this.backgroundLabelColor.getRGB());
            this.preferencesNode.putInt("foregroundlabelcolor", this.foregroundLabelColor.getRGB());
            this.dirty = false;
        }

    }

    @Override
    public IPaletteLevel getUnderScaleDef() {
        return this.underScaleDef;
    }

    public void setUnderScaleDef(IPaletteLevel underScaleDef) {
        // Compares references, so an equal but distinct palette level still counts as a change and
        // fires the event.
        if (this.underScaleDef != underScaleDef) {
            IPaletteLevel original = this.underScaleDef;
            this.underScaleDef = underScaleDef;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    @Override
    public UNITFAMILY getOutputUnits() {
        return this.outputUnits;
    }

    public void setOutputUnits(UNITFAMILY outputUnits) {
        if (this.outputUnits != outputUnits) {
            UNITFAMILY original = this.outputUnits;
            this.outputUnits = outputUnits;
            // The event carries null old and new values, so listeners learn only that some drawing
            // attribute changed and must read the current values back.
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    @Override
    public boolean isIgnorePaletteTransparency() {
        return this.ignorePaletteTransparency;
    }

    public void setIgnorePaletteTransparency(boolean ignorePaletteTransparency) {
        if (this.ignorePaletteTransparency != ignorePaletteTransparency) {
            boolean original = this.ignorePaletteTransparency;
            this.ignorePaletteTransparency = ignorePaletteTransparency;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    public boolean isIgnoreBackgroundColor() {
        return this.ignoreBackgroundColor;
    }

    public void setIgnoreBackgroundColor(boolean ignoreBackgroundColor) {
        if (this.ignoreBackgroundColor != ignoreBackgroundColor) {
            this.ignoreBackgroundColor = ignoreBackgroundColor;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    @Override
    public Font getFont() {
        return this.font;
    }

    public void setFont(Font font) {
        // Uses an identity comparison as the other setters do, so a new Font with the same name,
        // style and size still notifies listeners and marks the settings dirty.
        if (this.font != font) {
            Font original = this.font;
            this.font = font;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    @Override
    public boolean isShowGageName() {
        return this.showGageName;
    }

    public void setShowGageName(boolean showGageName) {
        if (this.showGageName != showGageName) {
            boolean original = this.showGageName;
            this.showGageName = showGageName;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    @Override
    public boolean isShowGageAmount() {
        return this.showGageAmount;
    }

    public void setShowGageAmount(boolean showGageAmount) {
        if (this.showGageAmount != showGageAmount) {
            boolean original = this.showGageAmount;
            this.showGageAmount = showGageAmount;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    @Override
    public boolean isGageLabelFollowsScaleColor() {
        return this.gageLabelFollowsScaleColor;
    }

    public void setGageLabelFollowsScaleColor(boolean gageLabelFollowsScaleColor) {
        if (this.gageLabelFollowsScaleColor != gageLabelFollowsScaleColor) {
            boolean original = this.gageLabelFollowsScaleColor;
            this.gageLabelFollowsScaleColor = gageLabelFollowsScaleColor;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    @Override
    public Color getBackgroundLabelColor() {
        return this.backgroundLabelColor;
    }

    /**
     * The identity check runs before null is replaced. So setBackgroundLabelColor(null) while the
     * color is already Color.WHITE passes the check, is replaced by Color.WHITE, and still fires
     * the event and sets dirty.
     */
    public void setBackgroundLabelColor(Color backgroundLabelColor) {
        if (this.backgroundLabelColor != backgroundLabelColor) {
            if (backgroundLabelColor == null) {
                backgroundLabelColor = Color.WHITE;
            }

            Color original = this.backgroundLabelColor;
            this.backgroundLabelColor = backgroundLabelColor;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }

    @Override
    public Color getForegroundLabelColor() {
        return this.foregroundLabelColor;
    }

    public void setForegroundLabelColor(Color foregroundLabelColor) {
        // Follows the same ordering as the background setter, with Color.BLACK as the substitute
        // for null.
        if (this.foregroundLabelColor != foregroundLabelColor) {
            if (foregroundLabelColor == null) {
                foregroundLabelColor = Color.BLACK;
            }

            Color original = this.foregroundLabelColor;
            this.foregroundLabelColor = foregroundLabelColor;
            this.parent.getChangeSupport().firePropertyChange("DrawTinZValuesAttribsChanged", null, null);
            this.dirty = true;
        }
    }
}
