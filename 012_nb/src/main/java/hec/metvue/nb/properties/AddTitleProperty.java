/*
 * Exposes the workstation manager's print-title flag as a Boolean node property, so a property
 * sheet reads and writes that flag directly and the property keeps no copy of its own.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class AddTitleProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "AddTItle";
    public static final String PROPERTYDISPLAY = "Show Title";
    public static final String PROPERTYDESCRIPTION = "Places the title, normally in the titlebar at the top of the printed image";

    private final IWorkstationManager workstationManager;

    public AddTitleProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // Each read goes back to the manager, so the sheet shows whatever value was stored last,
        // even if another editor changed it.
        return workstationManager.isPrintingAddTitle();
    }

    @Override
    public void setValue(Boolean visible) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The Boolean from the sheet passes straight to the manager unchanged.
        workstationManager.setPrintingAddTitle(visible);
    }

}
