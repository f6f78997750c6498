/*
 * Exposes the map attribute schema name kept in a workspace settings object as a string property
 * whose edits travel through a choice editor instead of setValue. The constructor loads the editor
 * with the schema names from the workstation's attribute manager, preselects the name the settings
 * hold, and registers this node as the editor's listener. Each change event then copies the
 * editor's text into the settings, where getValue reads it back.
 */
package hec.metvue.nb.properties;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.openide.nodes.PropertySupport;

/**
 * Property node for choosing the attribute schema used for map objects.
 */
public class AttributeSchemaPropertyNode extends PropertySupport.ReadWrite<String> implements PropertyChangeListener{

    public static final String PROPERTYNAME = "AttributeSchemaName";

    public static final String PROPERTYDISPLAY = "Map attribute schema";

    public static final String PROPERTYDESCRIPTION = "Set the attribute schema to use for map objects.";
    
    private final ICommonWorkspaceSettings settings;

    private ChoiceEditor schemaEditor;

    public AttributeSchemaPropertyNode(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
        // The choices are a snapshot of the schema list taken here, and they change later only
        // through resetPropertyChoices.
        schemaEditor = new ChoiceEditor(WorkstationManager.getWorkstationManager().getAttributeManager().getSchemaNames(true), this.settings.getAttributeSchemaName(),
            new AttributeSchemaEditor(this.settings,true));
        schemaEditor.addPropertyChangeListener(this);
    }
    
    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        return settings.getAttributeSchemaName();
    }

    // the value is applied through the editor's property change events
    @Override
    public void setValue(String t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        return schemaEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A null text leaves the stored name unchanged.
        String asText = schemaEditor.getAsText();
        if (asText != null) {
            settings.setAttributeSchemaName(asText);
        }
    }
    
    public void resetPropertyChoices() {
        // Arrays.equals compares element by element, so the tag array is replaced only when the
        // newly queried names differ in value or order. The shown text is then reset to the
        // settings' name when the two disagree.
        if (!Arrays.equals(schemaEditor.tags, WorkstationManager.getWorkstationManager().getAttributeManager().getSchemaNames(true))) {
            schemaEditor.tags = WorkstationManager.getWorkstationManager().getAttributeManager().getSchemaNames(true);
        }
        if (!schemaEditor.getAsText().equals(settings.getAttributeSchemaName())) {
            schemaEditor.setAsText(settings.getAttributeSchemaName());
        }
    }
}
