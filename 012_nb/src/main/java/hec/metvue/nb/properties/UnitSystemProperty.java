/*
 * Lets the user pick a unit system from a drop-down of unit family strings. The shown value always
 * comes from the workstation manager, and setValue does nothing. A choice reaches the manager only
 * because this class listens to its own ChoiceEditor, which fires a change whenever the sheet sets
 * its text.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.UnitConversion.UNITFAMILY;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/*
 * This creates the customizer to determine the unit system that data will be displayed in
 */
@SuppressWarnings("unchecked")
public class UnitSystemProperty extends PropertySupport.ReadWrite<String> implements PropertyChangeListener {

    public static final String PROPERTYNAME = "UnitSystemEditor";
    public static final String PROPERTYDISPLAY = "Units System";
    public static final String PROPERTYDESCRIPTION = "Set the unit system to use for all Z unit values";
    private final IWorkstationManager workstationManager;
    private ChoiceEditor editor;

    public UnitSystemProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
        // No custom editor is passed, so the choice editor's supportsCustomEditor returns false
        // and only the tag list is offered.
        this.editor = new ChoiceEditor(UNITFAMILY.getStrings(), workstationManager.getUnitSystem().toString(), null);
        editor.addPropertyChangeListener(this);
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        return workstationManager.getUnitSystem().toString();
    }

    @Override
    public void setValue(String value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        //Do nothing
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        return editor;
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String changedValue = editor.getAsText();
        // Skips the update when the text is null or already matches the current system, so picking
        // the same entry again changes nothing. Repaints cannot reach this method, because
        // ChoiceEditor.setValue fires no change.
        if (changedValue != null && !changedValue.equals(workstationManager.getUnitSystem().toString())) {
            workstationManager.setUnitSystem(UNITFAMILY.valueOf(changedValue));
        }
    }
    
}
