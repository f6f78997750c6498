/*
 * Exposes the print-legend flag as a Boolean node property whose reads and writes go straight to
 * the workstation manager, keeping no copy of the value.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class IncludeLegendProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "IncludeLegend";
    public static final String PROPERTYDISPLAY = "Show Legend";
    public static final String PROPERTYDESCRIPTION = "Places the legend in its relative position when printing";

    private final IWorkstationManager workstationManager;

    public IncludeLegendProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // Read from the manager on every call, so the sheet reflects the latest stored flag.
        return workstationManager.isPrintingIncludeLegend();
    }

    @Override
    public void setValue(Boolean visible) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The flag is passed to the manager unchanged.
        workstationManager.setPrintingIncludeLegend(visible);
    }

}
