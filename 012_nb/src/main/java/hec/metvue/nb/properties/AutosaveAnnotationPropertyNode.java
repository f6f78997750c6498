package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * Property node for controlling whether or not annotation changes should be automatically saved to disk.
 */
public class AutosaveAnnotationPropertyNode extends PropertySupport.ReadWrite<Boolean> {

    public static final String PROPERYTNAME = "AutosaveAnnotationEditor";

    public static final String PROPERYDISPLAY = "Automatic Annotation Saving";

    public static final String PROPERYDESCRIPTION = "Automatically saves the annotation objects to file after user edits.";

    /**
     * Pointer to the settings object the node is representing
     */
    private final ICommonWorkspaceSettings settings;

    /**
     * Constructor
     *
     * @param settings the settings object the node represents
     */
    public AutosaveAnnotationPropertyNode(ICommonWorkspaceSettings settings) {
        // These name constants keep their spelling as they stand. Renaming them changes the public
        // field names other classes may use.
        super(PROPERYTNAME, Boolean.class, PROPERYDISPLAY, PROPERYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // The flag is read through the layer control's annotation display settings, not stored on
        // this node. A null layer control here would throw.
        return this.settings.getLayerControl().getAnnotationDisplaySettings().isAutosaveEnabled();


    }

    @Override
    public void setValue(Boolean t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The new flag goes to the same annotation display settings it is read from. The Boolean
        // is passed on as given.
        this.settings.getLayerControl().getAnnotationDisplaySettings().setAutosaveEnabled(t);

    }

}
