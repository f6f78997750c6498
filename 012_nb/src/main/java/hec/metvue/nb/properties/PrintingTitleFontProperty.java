/*
 * Exposes the font for the printed title as a Font node property backed by the workstation
 * manager. Reads fall back to a default font when none is stored; writes pass the chosen font to
 * the manager unchanged.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.Font;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class PrintingTitleFontProperty extends ReadWrite<Font> {

    public static final String PROPERTYNAME = "FontForPolygons";
    public static final String PROPERTYDISPLAY = "Labeling font";
    public static final String PROPERTYDESCRIPTION = "Sets the font used for labeling the polycon averages";

    private final IWorkstationManager workstationManager;

    public PrintingTitleFontProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, Font.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        // Only delegates, leaving the platform's standard Font editor in use.
        return super.getPropertyEditor();
    }

    @Override
    public Font getValue() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Font font = this.workstationManager.getPrintingTitleFont();
        // With no title font stored, the sheet shows a plain 10-point font of the default family;
        // this fallback is not written back, so the manager's value stays null until the user
        // picks one.
        if (font == null) {
            font = new Font(null, Font.PLAIN, 10);
        }
        return font;
    }

    @Override
    public void setValue(Font t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Stored directly in the manager, which getValue reads back from.
        workstationManager.setPrintingTitleFont(t);
    }

}
