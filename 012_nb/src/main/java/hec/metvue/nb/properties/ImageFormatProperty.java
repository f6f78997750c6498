/*
 * Property sheet entry for the saved-image file type. Unlike the other image properties it keeps
 * no preference key of its own but reads and writes the workstation manager's image save type.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * The file type that saved images are written as.
 */
public class ImageFormatProperty extends ReadWrite<String> {

    public static final String PROPERTYNAME = "ImageFormat";
    public static final String PROPERTYDISPLAY = "Image format";
    public static final String PROPERTYDESCRIPTION = "The file type images are saved as (png, jpg, gif, bmp)";

    private final IWorkstationManager workstationManager;

    public ImageFormatProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        // The shown value is whatever the workstation manager reports as its current save type.
        return workstationManager.getImageSaveType();
    }

    @Override
    public void setValue(String value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The chosen type is handed straight to the workstation manager.
        workstationManager.setImageSaveType(value);
    }
}
