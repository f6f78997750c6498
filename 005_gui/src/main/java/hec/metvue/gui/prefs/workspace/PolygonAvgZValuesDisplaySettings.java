/*
 * Holds the display options for drawing polygons with average Z values, loads them from a child
 * Preferences node and saves them back, and keeps a per-attribute list of draw switches. An
 * instance is built either from preferences through loadSettings, or as a copy of another settings
 * object, which starts out marked modified. A setter changes a field only when the value differs.
 * It then fires the shared change event through the WorkspaceLayerControl context and sets the
 * modified flag, which saveSettings checks before writing anything. The sync methods keep the
 * attribute list in step with a schema's polygon attributes and re-add a catch-all entry named
 * "Polygons of unknown type" when it is absent. The list order is persisted through numbered child
 * nodes.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.IGeoData.SHAPETYPE;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;
import hec.metvue.util.interfaces.attribute.IAttributeManager;
import hec.metvue.util.interfaces.prefs.IDrawPolygonZAttribs;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings.PrimaryPolygonDrawOrder;
import hec.metvue.util.interfaces.prefs.IPolygonAvgZValuesDisplaySettings;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

public class PolygonAvgZValuesDisplaySettings implements IPolygonAvgZValuesDisplaySettings {

    /**
     * Name of the child node created under the preferences passed to either constructor; every key
     * of this class is stored beneath it.
     */
    public static final String POLYGONAVGZVALUESDISPLAYSETTINGSNODE = "polygonavgzvaluesdisplaysettings";

    /**
     * Supplies the change-support object through which the setters here, the sync method and
     * PolygonZAttribute.setDraw announce a change.
     */
    private final WorkspaceLayerControl context;
    /**
     * Dirty flag set by a real change, by the copy constructor and by a sync that altered the
     * list, and cleared by loadSettings and saveSettings; while it is false, saveSettings writes
     * nothing.
     */
    private boolean modified = false;
    private final Preferences preferences;
    private boolean ignorePaletteTransparency = false;
    private boolean ignorePaletteFillPatterns = true;
    private boolean drawPolygonName = true;
    private boolean drawPolygonAvgZValueTotalArea = true;
    private boolean drawPolygonAvgZValueIntersectedArea = false;
    private boolean drawPolygonVolumeEquivalent = true;
    private boolean useLineTypesForPolygons = false;
    private Font font;
    private Color fontColor = Color.white;
    private boolean useSpecifiedFontColor = false;
    private boolean useSolidBackgroundUnderText = false;
    private PrimaryPolygonDrawOrder primaryPolygonDrawOrder = PrimaryPolygonDrawOrder.ByOrderEncountered;
    /**
     * One draw switch per attribute name; the list order is the order saved to and restored from
     * the numbered child nodes.
     */
    private ArrayList<IDrawPolygonZAttribs> drawPolygonZAttribs = new ArrayList<>();

    /**
     * Reads the stored values at once; a field without a stored key keeps the initializer default
     * shown above.
     */
    public PolygonAvgZValuesDisplaySettings(WorkspaceLayerControl context, Preferences preferences) {
        this.context = context;
        this.preferences = preferences.node(POLYGONAVGZVALUESDISPLAYSETTINGSNODE);
        loadSettings();
    }
    
    /**
     * Copies every option and re-creates each attribute entry as a PolygonZAttribute bound to this
     * instance, so later setDraw calls report to this object and not to the source; nothing is
     * read from preferences.
     */
    public PolygonAvgZValuesDisplaySettings(WorkspaceLayerControl context, Preferences preferences, IPolygonAvgZValuesDisplaySettings displayTypeParamsIn)
    {
        this.context = context;
        this.preferences = preferences.node(POLYGONAVGZVALUESDISPLAYSETTINGSNODE);
        this.ignorePaletteTransparency = displayTypeParamsIn.isIgnorePaletteTransparency();
        this.ignorePaletteFillPatterns = displayTypeParamsIn.isIgnorePaletteFillPatterns();
        this.drawPolygonName = displayTypeParamsIn.isDrawPolygonName();
        this.drawPolygonAvgZValueTotalArea = displayTypeParamsIn.isDrawPolygonAvgZValueTotalArea();
        this.drawPolygonAvgZValueIntersectedArea = displayTypeParamsIn.isDrawPolygonAvgZValueIntersectedArea();
        this.drawPolygonVolumeEquivalent = displayTypeParamsIn.isDrawPolygonVolumeEquivalent();
        this.useLineTypesForPolygons = displayTypeParamsIn.isUseLineTypesForPolygons();
            // A null source font stays null; otherwise a new Font is built from the source font's
            // attribute map.
            this.font = displayTypeParamsIn.getFont() == null ? null : new Font(displayTypeParamsIn.getFont().getAttributes());
            this.fontColor = displayTypeParamsIn.getFontColor();
                this.useSpecifiedFontColor = displayTypeParamsIn.isUseSpecifiedFontColor();
            this.useSolidBackgroundUnderText = displayTypeParamsIn.isUseSolidBackgroundUnderText();
            this.primaryPolygonDrawOrder = displayTypeParamsIn.getPrimaryPolygonDrawOrder();
        for(IDrawPolygonZAttribs p: displayTypeParamsIn.getDrawPolygonZAttribs())
        {
            PolygonZAttribute zap = new PolygonZAttribute(this, p);
            this.drawPolygonZAttribs.add(zap);
        }
        // Marks the copy dirty so that the first saveSettings writes it into this node even though
        // no setter has run.
        this.modified = true;
    }

    final void loadSettings()
    {
        // Load the information about how to handle polygons from preferences.

        ignorePaletteTransparency = preferences.getBoolean("ignorepalettetransparency", ignorePaletteTransparency);
        // Each read passes the current field value as its default, so a missing key keeps the
        // initializer value.
        ignorePaletteFillPatterns = preferences.getBoolean("ignorepalettefillpatterns", ignorePaletteFillPatterns);
        drawPolygonName = preferences.getBoolean("drawpolygonnamenode", drawPolygonName);
        drawPolygonAvgZValueTotalArea = preferences.getBoolean("drawpolygonavgzvaluenode", drawPolygonAvgZValueTotalArea);
        drawPolygonAvgZValueIntersectedArea = preferences.getBoolean("drawpolygonavgzvalueintersectedareanode", drawPolygonAvgZValueIntersectedArea);
        drawPolygonVolumeEquivalent = preferences.getBoolean("drawpolygonvolumeequivalentnode", drawPolygonVolumeEquivalent);
        useLineTypesForPolygons = preferences.getBoolean("uselinetypesaspolygonsnode", useLineTypesForPolygons);
            // The font is rebuilt only when a name was stored, and without one the font stays
            // null; style defaults to 0 and size to 8.
            String fontName = preferences.get("fontname", null);
            int fontStyle = preferences.getInt("fontstyle", 0);
            int fontSize = preferences.getInt("fontsize", 8);
            try {
                if (fontName != null) {
                    font = new Font(fontName, fontStyle, fontSize);
                }
            }
            catch (Exception e) {
                throw e;
            }
            try {
                // The colour is stored as the packed int from getRGB, and Color(int) reads only
                // the red, green and blue bytes, so the loaded colour is opaque.
                fontColor = new Color(preferences.getInt("fontcolor", fontColor.getRGB()));
            }
            catch(Exception e){Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);}
            useSpecifiedFontColor = preferences.getBoolean("usespecifiedfontcolor", useSpecifiedFontColor);
            useSolidBackgroundUnderText = preferences.getBoolean("usesolidbackgroundundertext", useSolidBackgroundUnderText);
        // valueOf needs the exact constant name; an unknown stored name throws, the exception is
        // logged at FINEST, and the current order is kept.
        try{primaryPolygonDrawOrder = PrimaryPolygonDrawOrder.valueOf(preferences.get("primarypolygondraworder", primaryPolygonDrawOrder.toString()));}catch(Exception e){Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);}
        //Load list of attributes and draw setting
        TreeMap<Integer, Preferences> drawpolygontypes = new TreeMap<Integer, Preferences>();
        // Child nodes are named by list index (see saveSettings) and collected into a TreeMap
        // keyed by the parsed integer, so entries come back in numeric order: children 10, 2 and 0
        // are read as 0, 2, 10, not in the string order 0, 10, 2.
        Preferences drawcontrol = preferences.node("polygontypedrawcontrol");
        try {
            // If listing the children fails, or a child name is not an integer, the scan stops
            // there and only the children already mapped are loaded.
            String[] defaultIds = drawcontrol.childrenNames();
            for(String s: defaultIds)
            {
                Preferences n = drawcontrol.node(s);
                Integer.parseInt(n.name());
                drawpolygontypes.put(Integer.parseInt(n.name()), n);
            }
        } catch (Exception ex) {
        }
        for (Preferences n : drawpolygontypes.values())
        {
             try{
                 // A child missing its keys yields the catch-all name with drawing on; a failure
                 // for one child is logged and the remaining children still load.
                 String p = n.get("polygonattrib", "Polygons of unknown type");
                 boolean d = n.getBoolean("drawpolygontype", true);
                 PolygonZAttribute z = new PolygonZAttribute(this, p,d);
                 drawPolygonZAttribs.add(z);
             } catch(Exception e) {
                 Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error loading polygon settings.", e);
                 System.err.println(e.getMessage());
             }
        }
        // Adds the catch-all entry, drawn by default, when no stored child supplied it, for
        // example on a first run with an empty node.
        Boolean containsparam = false;
        for(IDrawPolygonZAttribs a: this.drawPolygonZAttribs)
        {
            if(a.getAttributeName().equals("Polygons of unknown type")) {containsparam = true; break;}
        }
        try{
            if(!containsparam)
            {
                this.drawPolygonZAttribs.add(new PolygonZAttribute(this, "Polygons of unknown type", true));
            }
        }catch(Exception e){throw e;}
        // Cleared last, so a plain load does not by itself cause a write.
        this.modified = false;
    }

    /**
     * Writes every option and the attribute list, but only when modified is set; the list is first
     * synced to previouslyProcessedPolyAttribIds, and a null list leaves it as it is.
     */
    void saveSettings(ArrayList<String> previouslyProcessedPolyAttribIds)
    {
        if (this.modified == false) {
            return;
        }

        preferences.putBoolean("ignorepalettetransparency", ignorePaletteTransparency);
        preferences.putBoolean("ignorepalettefillpatterns", ignorePaletteFillPatterns);
        preferences.putBoolean("drawpolygonnamenode", drawPolygonName);
        preferences.putBoolean("drawpolygonavgzvaluenode", drawPolygonAvgZValueTotalArea);
        preferences.putBoolean("drawpolygonavgzvalueintersectedareanode", drawPolygonAvgZValueIntersectedArea);
        preferences.putBoolean("drawpolygonvolumeequivalentnode", drawPolygonVolumeEquivalent);
        preferences.putBoolean("uselinetypesaspolygonsnode", useLineTypesForPolygons);
        // With no font, the stored font keys are left as they were, so an earlier saved font
        // remains for the next load.
        if (font != null) {
            preferences.put("fontname", font.getFontName());
            preferences.putInt("fontstyle", font.getStyle());
            preferences.putInt("fontsize", font.getSize());
        }
        preferences.putInt("fontcolor", fontColor.getRGB());
        preferences.putBoolean("usespecifiedfontcolor", useSpecifiedFontColor);
        preferences.putBoolean("usesolidbackgroundundertext", useSolidBackgroundUnderText);
        preferences.put("primarypolygondraworder", primaryPolygonDrawOrder.toString());


        Preferences drawcontrol = preferences.node("polygontypedrawcontrol");
        // Syncing before the list is written makes the saved children match the current attribute
        // ids, including entries just added or removed.
        syncPolygonDrawInstanceToAttributeInstances(previouslyProcessedPolyAttribIds);
        // All old children are removed first so that indexes past the new list length do not
        // survive; a list shrinking from 5 to 3 entries would otherwise leave children 3 and 4 to
        // be reloaded.
        try {
            for (String s : drawcontrol.childrenNames()) {
                drawcontrol.node(s).removeNode();
            }
            drawcontrol.flush();
        } catch (Exception ex) {
        }
        // Each entry is saved under a child named by its index, which loadSettings sorts
        // numerically to restore this order.
        for (int x = 0; x < drawPolygonZAttribs.size(); x++) {
            Preferences n = drawcontrol.node(Integer.toString(x));
            n.put("polygonattrib", drawPolygonZAttribs.get(x).getAttributeName());
            n.putBoolean("drawpolygontype", drawPolygonZAttribs.get(x).isDraw());
        }
        this.modified = false;
    }
    
    /**
     * Collects the keys of the schema's attributes whose type is polygon, plus those of type line
     * when contains_line_typers is true, and passes them to the list overload, whose result is not
     * used here. A null manager or schema name returns without any change.
     */
    public void syncPolygonDrawInstanceToAttributeInstances(IAttributeManager attribMgr, String schema, boolean contains_line_typers)
    {
        if(attribMgr == null)
            return;
        if(schema == null)
            return;
        ArrayList<String> ids = new ArrayList<>();
        for(Entry<String, IAttributeDefinition> e : attribMgr.getSchema(schema).entrySet())
        {
            if(e.getValue().getAttributeType() == SHAPETYPE.polygon)
                ids.add(e.getKey());
            else if(contains_line_typers && e.getValue().getAttributeType() == SHAPETYPE.line)
                ids.add(e.getKey());
        }
        syncPolygonDrawInstanceToAttributeInstances(ids);
    }

    /**
     * returns boolean value whether the list of attribute ids that currently
     * exist have changed compared to what was preloaded from the config file.
     * @param ids a list of IDs.
     * @return true if changes occurred, false otherwise.
     */
    public boolean syncPolygonDrawInstanceToAttributeInstances(ArrayList<String> ids) {
        // Reconciles the list with ids in three passes: it appends missing ids with drawing on,
        // drops entries not in ids except the catch-all, then re-adds the catch-all if it is
        // absent. Example: list [A, B, C] with ids [C, D] becomes [C, D] after the first two
        // passes and [C, D, catch-all] after the third, and the method returns true.
        boolean recreate = false;
        // A null list changes nothing and returns false without firing an event.
        if (ids == null) {
            return recreate;
        }
        for (String s : ids) {
            boolean contains = false;
            for (IDrawPolygonZAttribs p : this.drawPolygonZAttribs) {
                if (p.getAttributeName().equals(s)) {
                    contains = true;
                }
            }
            if (!contains) {
                recreate = true;
                // New ids are appended at the end, so existing entries keep their position and
                // draw state.
                this.drawPolygonZAttribs.add(new PolygonZAttribute(this, s, true));
            }
        }
        for (int x = 0; x < this.drawPolygonZAttribs.size(); x++) {
            if (!ids.contains(this.drawPolygonZAttribs.get(x).getAttributeName())) {
                if (!this.drawPolygonZAttribs.get(x).getAttributeName().equals("Polygons of unknown type")) {
                    recreate = true;
                    // Removing an entry shifts later entries left; x-- makes the loop revisit the
                    // same index so the shifted entry is still checked.
                    this.drawPolygonZAttribs.remove(x);
                    x--;
                }
            }
        }
        Boolean containsparam = false;
        for (IDrawPolygonZAttribs a : this.drawPolygonZAttribs) {
            if (a.getAttributeName().equals("Polygons of unknown type")) {
                containsparam = true;
                break;
            }
        }
        if (!containsparam) {
            this.drawPolygonZAttribs.add(new PolygonZAttribute(this, "Polygons of unknown type", true));
            recreate = true;
        }
        //note that you might have to set these config settings if the above logic
        //changes them. This makes it so if an attribute is added wherein you do not have
        //a value selected, nothing gets destroyed, but you get it appended to the config
        //list in a default mode which is "on." At least it's on to start.
        if (recreate) {
            // The event and the dirty flag happen only when something changed, so a sync that
            // changes nothing leaves nothing to save.
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            modified = true;
        }
        return recreate;
    }

    @Override
    public boolean isIgnorePaletteTransparency() {
        return this.ignorePaletteTransparency;
    }

    public void setIgnorePaletteTransparency(boolean ignorePaletteTransparencyIn) {
        // Like the other setters below, this acts only when the value differs: it then fires the
        // shared event with null old and new values and marks the settings modified.
        if (this.ignorePaletteTransparency != ignorePaletteTransparencyIn) {
            this.ignorePaletteTransparency = ignorePaletteTransparencyIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public boolean isIgnorePaletteFillPatterns() {
        return this.ignorePaletteFillPatterns;
    }

    public void setIgnorePaletteFillPatterns(boolean ignorePaletteFillPatternsIn) {
        if (this.ignorePaletteFillPatterns != ignorePaletteFillPatternsIn) {
            this.ignorePaletteFillPatterns = ignorePaletteFillPatternsIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public boolean isDrawPolygonName() {
        return this.drawPolygonName;
    }

    public void setDrawPolygonName(boolean drawPolygonNameIn) {
        if (this.drawPolygonName != drawPolygonNameIn) {
            this.drawPolygonName = drawPolygonNameIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public boolean isDrawPolygonAvgZValueTotalArea() {
        return this.drawPolygonAvgZValueTotalArea;
    }

    public void setDrawPolygonAvgZValueTotalArea(boolean drawPolygonAvgZValueTotalAreaIn) {
        if (this.drawPolygonAvgZValueTotalArea != drawPolygonAvgZValueTotalAreaIn) {
            this.drawPolygonAvgZValueTotalArea = drawPolygonAvgZValueTotalAreaIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public boolean isDrawPolygonAvgZValueIntersectedArea() {
        return this.drawPolygonAvgZValueIntersectedArea;
    }

    public void setDrawPolygonAvgZValueIntersectedArea(boolean drawPolygonAvgZValueIntersectedAreaIn) {
        if (this.drawPolygonAvgZValueIntersectedArea != drawPolygonAvgZValueIntersectedAreaIn) {
            this.drawPolygonAvgZValueIntersectedArea = drawPolygonAvgZValueIntersectedAreaIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public boolean isDrawPolygonVolumeEquivalent() {
        return this.drawPolygonVolumeEquivalent;
    }

    public void setDrawPolygonVolumeEquivalent(boolean drawPolygonVolumeEquivalentIn) {
        if (this.drawPolygonVolumeEquivalent != drawPolygonVolumeEquivalentIn) {
            this.drawPolygonVolumeEquivalent = drawPolygonVolumeEquivalentIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public boolean isUseLineTypesForPolygons() {
        return this.useLineTypesForPolygons;
    }

    public void setUseLineTypesForPolygons(boolean useLineTypesForPolygonsIn) {
        if (this.useLineTypesForPolygons != useLineTypesForPolygonsIn) {
            this.useLineTypesForPolygons = useLineTypesForPolygonsIn;
            // Unlike the other setters, this passes the string forcepropertiesnoderefresh as the
            // new value of the event.
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, "forcepropertiesnoderefresh");
            this.modified = true;
        }
    }

    @Override
    public Font getFont() {
        return this.font;
    }

    public void setFont(Font fontIn) {
        if (this.font != fontIn) {
            this.font = fontIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public Color getFontColor() {
        return this.fontColor;
    }

    public void setFontColor(Color fontColorIn) {
        if (!this.fontColor.equals(fontColorIn)) {
            this.fontColor = fontColorIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public boolean isUseSpecifiedFontColor() {
        return this.useSpecifiedFontColor;
    }

    public void setUseSpecifiedFontColor(boolean useSpecifiedFontColorIn) {
        if (this.useSpecifiedFontColor != useSpecifiedFontColorIn) {
            this.useSpecifiedFontColor = useSpecifiedFontColorIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public boolean isUseSolidBackgroundUnderText() {
        return this.useSolidBackgroundUnderText;
    }

    public void setUseSolidBackgroundUnderText(boolean useSolidBackgroundUnderTextIn) {
        if (this.useSolidBackgroundUnderText != useSolidBackgroundUnderTextIn) {
            this.useSolidBackgroundUnderText = useSolidBackgroundUnderTextIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public PrimaryPolygonDrawOrder getPrimaryPolygonDrawOrder() {
        return this.primaryPolygonDrawOrder;
    }

    /**
     * Compares the input with each constant's toString and its description and applies the first
     * match through the enum setter; an input matching neither leaves the order unchanged and
     * fires nothing.
     */
    public void setPrimaryPolygonDrawOrder(String primaryPolygonDrawOrderStringIn)
    {
        for(int x = 0; x < PrimaryPolygonDrawOrder.values().length; x++)
        {
            if(PrimaryPolygonDrawOrder.values()[x].toString().equals(primaryPolygonDrawOrderStringIn)
                    || PrimaryPolygonDrawOrder.values()[x].getDescription().equals(primaryPolygonDrawOrderStringIn))
            {
                this.setPrimaryPolygonDrawOrder(PrimaryPolygonDrawOrder.values()[x]);
                break;
            }
        }
    }

    public void setPrimaryPolygonDrawOrder(PrimaryPolygonDrawOrder primaryPolygonDrawOrderIn) {
        if (this.primaryPolygonDrawOrder != primaryPolygonDrawOrderIn) {
            this.primaryPolygonDrawOrder = primaryPolygonDrawOrderIn;
            context.getChangeSupport().firePropertyChange("DrawPolygonavgZValuesAttribsChanged", null, null);
            this.modified = true;
        }
    }

    @Override
    public ArrayList<IDrawPolygonZAttribs> getDrawPolygonZAttribs() {
        return this.drawPolygonZAttribs;
    }

    /**
     * Package-level accessor that lets PolygonZAttribute reach the private context to fire its
     * change event.
     */
    static WorkspaceLayerControl getContext(PolygonAvgZValuesDisplaySettings settings) {
        return settings.context;
    }

    /**
     * Lets PolygonZAttribute set the private dirty flag; returns the value it was given.
     */
    static boolean setModified(PolygonAvgZValuesDisplaySettings settings, boolean modified) {
        settings.modified = modified;
        return modified;
    }


}
