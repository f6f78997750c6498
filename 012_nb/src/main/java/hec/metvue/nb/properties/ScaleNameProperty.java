/*
 * Lets a property sheet choose the z scale of one workspace settings object from the scale names
 * held by the shared WorkstationManager. A ChoiceEditor holds the names and the current selection;
 * the property listens to the editor and copies each new choice into the settings, so setValue is
 * not the write path. resetPropertyChoices realigns the editor with the scale manager's list and
 * the settings' current name, and is meant to be called after either of them changes outside this
 * sheet.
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

public class ScaleNameProperty extends ReadWrite<String> implements PropertyChangeListener {

    public static final String PROPERTYNAME = "ScaleName";
    public static final String PROPERTYDISPLAY = "Scale";
    public static final String PROPERTYDESCRIPTION = "Set the z scale to use for the map";

    private final ICommonWorkspaceSettings settings;

    private ChoiceEditor scaleEditor;

    public ScaleNameProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
        // Choices come from the global scale manager and the first selection from the settings; a
        // ScaleEditor built on the same settings is handed to the ChoiceEditor as well.
        scaleEditor = new ChoiceEditor(WorkstationManager.getWorkstationManager().getScaleManager().getScaleNames(true), this.settings.getScaleName(), new ScaleEditor(this.settings, true));
        // Without this listener a choice in the editor would never reach the settings, because
        // setValue ignores its argument.
        scaleEditor.addPropertyChangeListener(this);
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        return settings.getScaleName();
    }

    @Override
    public void setValue(String t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        //this is a read only property.
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        return scaleEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A null text means nothing is chosen, and it is skipped.
        String zName = scaleEditor.getAsText();
        if (zName != null) {
            // The name is stored only when it differs, so a change event that leaves the choice
            // at, say, the current scale does not store it again.
            if (!zName.equals(this.settings.getScaleName())) {
                this.settings.setScaleName(zName);
            }
        }
    }

    /**
     * Called after the scale list or the settings change elsewhere so that the editor offers the
     * current names and shows the current selection.
     */
    public void resetPropertyChoices() {
        // The array is replaced only when its contents differ element by element from the
        // manager's list.
        if (!Arrays.equals(scaleEditor.tags, WorkstationManager.getWorkstationManager().getScaleManager().getScaleNames(true))) {
            scaleEditor.tags = WorkstationManager.getWorkstationManager().getScaleManager().getScaleNames(true);
        }
        // The selection is set only on a mismatch, which keeps an editor that already agrees
        // untouched.
        if (!scaleEditor.getAsText().equals(settings.getScaleName())) {
            scaleEditor.setAsText(settings.getScaleName());
        }
    }

}
