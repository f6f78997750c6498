/*
 * A Boolean property-sheet entry for whether saved image file names come from the TIN name; it
 * holds no value itself, so each read and write goes straight to the workstation manager given at
 * construction.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Whether saved image file names are made from the name of the TIN.
 */
public class ImageNamingProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "ImageNaming";
    public static final String PROPERTYDISPLAY = "Name images from TIN";
    public static final String PROPERTYDESCRIPTION = "When checked, image file names are made from the TIN name, else from the default name";

    /**
     * The only place the value lives; a change made elsewhere through the same manager shows up on
     * the next read.
     */
    private final IWorkstationManager workstationManager;

    public ImageNamingProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        return workstationManager.isImageFilenameGeneratedFromTinName();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        workstationManager.setImageFilenameGeneratedFromTinName(value);
    }
}
