/*
 * Property sheet entry that keeps one boolean in the workstation's preferences node, using the
 * property name itself as the preference key, so the getter and setter share that key.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Whether the map background is left transparent in saved images. It is kept in the settings node of the workstation.
 */
public class ImageBackgroundProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "ImageTransparentBackground";
    public static final String PROPERTYDISPLAY = "Transparent background";
    public static final String PROPERTYDESCRIPTION = "When checked, the map background is left transparent in formats that allow it";

    private final IWorkstationManager workstationManager;

    public ImageBackgroundProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // False is returned while the key has never been stored, so the background stays opaque
        // until the box is checked.
        return workstationManager.getNode().getBoolean(PROPERTYNAME, false);
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The value is put into the node under the same key the getter reads, so the next read
        // returns it.
        workstationManager.getNode().putBoolean(PROPERTYNAME, value);
    }
}
