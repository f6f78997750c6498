/*
 * Exposes the color of the printed title text as a Color node property that reads from and writes
 * to the workstation manager on each access, with no local copy.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class TitleFontColorProperty extends ReadWrite<Color> {

    public static final String PROPERYTNAME = "TitleFontColorEditor";
    public static final String PROPERYDISPLAY = "Title Font Color";
    public static final String PROPERYDESCRIPTION = "Set the font color for the title";

    private final IWorkstationManager workstationManager;

    public TitleFontColorProperty(IWorkstationManager workstationManager) {
        super(PROPERYTNAME, Color.class, PROPERYDISPLAY, PROPERYDESCRIPTION);
        this.workstationManager = workstationManager;
    }

    @Override
    public Color getValue() throws IllegalAccessException, InvocationTargetException {
        // Read fresh each time, so the sheet follows changes stored by other editors of the same
        // manager.
        return workstationManager.getPrintingFontColor();
    }

    @Override
    public void setValue(Color t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The chosen color goes to the manager unchanged, and getValue reads it back from there.
        workstationManager.setPrintingFontColor(t);
    }

}
