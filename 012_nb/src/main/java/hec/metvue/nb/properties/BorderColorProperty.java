/*
 * Exposes the border color used when printing the map panel as a Color node property that reads
 * from and writes to the workstation manager on every access, keeping no local state.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class BorderColorProperty extends ReadWrite<Color> {

    public static final String PROPERYTNAME = "BorderColorEditor";
    public static final String PROPERYDISPLAY = "Border Color";
    public static final String PROPERYDESCRIPTION = "Set the border color for the map panel border.";

    private final IWorkstationManager workstationManager;

    public BorderColorProperty(IWorkstationManager workstationManager) {
        super(PROPERYTNAME, Color.class, PROPERYDISPLAY, PROPERYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Color getValue() throws IllegalAccessException, InvocationTargetException {
        // The value is read fresh from the manager each time, so the sheet follows changes made
        // elsewhere.
        return workstationManager.getPrintingBorderColor();
    }

    @Override
    public void setValue(Color t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The chosen color is handed to the manager as is.
        workstationManager.setPrintingBorderColor(t);
    }

}
