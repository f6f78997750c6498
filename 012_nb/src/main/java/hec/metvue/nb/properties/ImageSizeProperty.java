/*
 * A Boolean property-sheet entry for whether saved images take the map window's size instead of
 * the fixed width and height; reads and writes go straight to the workstation manager, which alone
 * holds the value.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Whether saved images take the size of the map window rather than the fixed saved width and height.
 */
public class ImageSizeProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "ImageSizeOptimized";
    public static final String PROPERTYDISPLAY = "Optimize image size";
    public static final String PROPERTYDESCRIPTION = "When checked, saved images take the size of the map window instead of the fixed width and height";

    /**
     * Nothing is cached here, so every getValue returns the manager's current state.
     */
    private final IWorkstationManager workstationManager;

    public ImageSizeProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        return workstationManager.isImageSizeOptimized();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        workstationManager.setImageSizeOptimized(value);
    }
}
