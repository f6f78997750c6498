/*
 * Property sheet entry that keeps the lossy-image quality as an integer in the workstation's
 * preferences node, using the property name as its key.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Quality of lossy image formats from 0 to 100. It is kept in the settings node of the workstation.
 */
public class ImageCompressionProperty extends ReadWrite<Integer> {

    public static final String PROPERTYNAME = "ImageCompression";
    public static final String PROPERTYDISPLAY = "Compression quality (%)";
    public static final String PROPERTYDESCRIPTION = "Quality of lossy image formats, 0 to 100";

    private final IWorkstationManager workstationManager;

    public ImageCompressionProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Integer.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        // 90 is shown until a value has been stored under the key.
        return workstationManager.getNode().getInt(PROPERTYNAME, 90);
    }

    @Override
    public void setValue(Integer value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The value is written under the same key the getter reads, so the next read returns it.
        workstationManager.getNode().putInt(PROPERTYNAME, value);
    }
}
