/*
 * Lets a property sheet choose the contour palette of one workspace settings object from the
 * palette names the shared WorkstationManager knows. A ChoiceEditor holds the choices and the
 * current name; the property listens to that editor and copies each new choice into the settings,
 * so setValue is never the write path. resetPropertyChoices brings the editor's choice list and
 * its selection back in line with the palette manager and the settings, and should be called after
 * either of them changes outside this sheet.
 */
package hec.metvue.nb.properties;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.openide.nodes.PropertySupport.ReadWrite;

public class PaletteNameProperty extends ReadWrite<String> implements PropertyChangeListener {

    public static final String PROPERTYNAME = "PaletteName";
    public static final String PROPERTYDISPLAY = "Contour Palette";
    public static final String PROPERTYDESCRIPTION = "Set the color palette to use for contouring and associated labeling.";

    private final ICommonWorkspaceSettings settings;

    private ChoiceEditor paletteEditor;

    public PaletteNameProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
        // The choices come from the global palette manager, not from the settings, and the editor
        // starts on the settings' current palette name; a PaletteEditor built on the same settings
        // is handed to the ChoiceEditor as well.
        paletteEditor = new ChoiceEditor(WorkstationManager.getWorkstationManager().getPaletteManager().getPaletteNames(true), this.settings.getPaletteName(), new PaletteEditor(this.settings, true));
        // Registering here is what makes an edit stick, since setValue ignores its argument.
        paletteEditor.addPropertyChangeListener(this);
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        return settings.getPaletteName();
    }

    @Override
    public void setValue(String t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        //this is a read only property.
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        return paletteEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Takes the text straight from the editor instead of from the event; a null text is
        // skipped, so the stored name stays as it was.
        String tName = paletteEditor.getAsText();
        if (tName != null) {
            this.settings.setPaletteName(tName);
        }
    }

    /**
     * Refreshes the editor so it matches state that changed outside it, for example a palette
     * added to or removed from the palette manager.
     */
    public void resetPropertyChoices() {
        // The tags array is replaced only when its contents differ element by element from the
        // manager's current list, so an unchanged list keeps the existing array.
        if (!Arrays.equals(paletteEditor.tags, WorkstationManager.getWorkstationManager().getPaletteManager().getPaletteNames(true))) {
            paletteEditor.tags = WorkstationManager.getWorkstationManager().getPaletteManager().getPaletteNames(true);
        }
        // The selection is reset only when it differs from the settings, which keeps a matching
        // editor untouched.
        if (!paletteEditor.getAsText().equals(settings.getPaletteName())) {
            paletteEditor.setAsText(settings.getPaletteName());
        }
    }
}
