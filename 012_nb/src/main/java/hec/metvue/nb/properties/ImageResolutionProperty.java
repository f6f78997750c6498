/*
 * An integer property-sheet entry for the dots per inch of saved images, kept as an entry in the
 * workstation manager's preferences node rather than through a manager setter.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Dots per inch recorded in saved images. It is kept in the settings node of the workstation.
 */
public class ImageResolutionProperty extends ReadWrite<Integer> {

    public static final String PROPERTYNAME = "ImageResolution";
    public static final String PROPERTYDISPLAY = "Resolution (dpi)";
    public static final String PROPERTYDESCRIPTION = "Dots per inch recorded in saved images";

    private final IWorkstationManager workstationManager;

    public ImageResolutionProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Integer.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        // The key is PROPERTYNAME, so renaming that constant loses values saved under the old key;
        // 96 comes back when the node has no entry, or one that is not an integer.
        return workstationManager.getNode().getInt(PROPERTYNAME, 96);
    }

    @Override
    public void setValue(Integer value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        workstationManager.getNode().putInt(PROPERTYNAME, value);
    }
}
