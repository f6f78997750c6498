/*
 * Shows the scale name held by a workspace settings object and gives the property sheet a
 * ScaleEditor built for those settings. The class extends the read-only support but still defines
 * setValue, which writes the name back to the settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * Property node for editing the application-wide scales.
 */
public class ScalePropertyNode extends PropertySupport.ReadOnly<String> {

    public static final String PROPERTYNAME = "ScaleEditor";

    public static final String PROPERTYDISPLAY = "Scale Editor";

    public static final String PROPERTYDESCRIPTION = "Edit application-wide scales used by all sessions and map panels";

    /**
     * Pointer to the settings object the node is representing
     */
    private final ICommonWorkspaceSettings settings;

    //lazy initialization of the scale editor
    private ScaleEditor editor = null;

    /**
     * Constructor
     *
     * @param settings the settings object the node represents
     */
    public ScalePropertyNode(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        return this.settings.getScaleName();
    }

    @Override
    public void setValue(String t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        this.settings.setScaleName(t);
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        try {
            // The editor is built on the first request and then reused, so later calls return the
            // same instance.
            if (this.editor == null) {
                this.editor = new ScaleEditor(this.settings, false);
            }
            return editor;
        } catch (Exception ex) {

            // If building the editor throws, the field stays null and the default editor from
            // PropertySupport is returned. The next call tries to build it again.
            return super.getPropertyEditor();
        }

    }

}
