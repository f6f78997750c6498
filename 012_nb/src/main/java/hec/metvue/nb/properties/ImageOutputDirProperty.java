/*
 * A text property-sheet entry for the directory saved images go to, read from and written to the
 * workstation manager; getImageSaveDirectory is also what the server's save-as-image command uses
 * when no file is named.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * The directory that saved images are written to.
 */
public class ImageOutputDirProperty extends ReadWrite<String> {

    public static final String PROPERTYNAME = "ImageOutputDir";
    public static final String PROPERTYDISPLAY = "Output directory";
    public static final String PROPERTYDESCRIPTION = "The directory images are saved in";

    private final IWorkstationManager workstationManager;

    public ImageOutputDirProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        return workstationManager.getImageSaveDirectory();
    }

    @Override
    public void setValue(String value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The text is passed on as typed; nothing here checks that the directory exists.
        workstationManager.setImageSaveDirectory(value);
    }
}
