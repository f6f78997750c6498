/*
 * Exposes the border width used around map windows when printing as an Integer node property,
 * passing every read and write straight through to the workstation manager.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class BorderWidthProperty extends ReadWrite<Integer> {

    public static final String PROPERTYNAME = "BorderWidth";
    public static final String PROPERTYDISPLAY = "Border Width";
    public static final String PROPERTYDESCRIPTION = "Place a border of this width around the map window(s).";

    private final IWorkstationManager workstationManager;

    public BorderWidthProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Integer.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        // Read on each call, so the sheet always shows the manager's current width.
        return workstationManager.getPrintingBorderWidth();
    }

    @Override
    public void setValue(Integer t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Whatever Integer the sheet supplies is handed on unchanged; no range is enforced here.
        workstationManager.setPrintingBorderWidth(t);
    }

}
