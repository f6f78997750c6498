/*
 * Shows the manager's black/white switching choice on a property sheet as text picked from a
 * ChoiceEditor. The editor lists the SwitchBlackAndWhite names, and the property listens to its
 * own editor: on each change event it turns the editor's text back into the enum constant and
 * stores it in the manager. setValue does nothing, so that listener is the only way a choice
 * reaches the manager, while getValue always reports the stored constant's name().
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.SwitchBlackAndWhite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Used for setting preferences according to the print requirements.
 */
public class BlackWhiteSwitchingProperty extends ReadWrite<String> implements PropertyChangeListener {

    public static final String PROPERTYNAME = "BlackWhiteSwitching";
    public static final String PROPERTYDISPLAY = "Switch Black/White";
    public static final String PROPERTYDESCRIPTION = "Switch Black and White when printing. Usually used when map background is black on screen.";

    private final IWorkstationManager workstationManager;
    private ChoiceEditor blackWhiteEditor;

    public BlackWhiteSwitchingProperty(IWorkstationManager workstationManager) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.workstationManager = workstationManager;
        // The editor's first selection comes from toString() of the current setting, while
        // getValue reports name(); the two agree as long as the enum keeps the default toString.
        blackWhiteEditor = new ChoiceEditor(SwitchBlackAndWhite.getNames(), this.workstationManager.getPrintingSwitchBlackAndWhite().toString(), null);
        // Without this registration a pick in the editor would never be stored, because setValue
        // ignores what the sheet passes in.
        blackWhiteEditor.addPropertyChangeListener(this);
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        return workstationManager.getPrintingSwitchBlackAndWhite().name();
    }

    @Override
    public void setValue(String t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        //read only.
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        return blackWhiteEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String bName = blackWhiteEditor.getAsText();
        if (bName != null) {
            // valueOf accepts only an exact constant name, so the editor text must be one of the
            // listed names; a null text, meaning nothing is chosen, is skipped and leaves the
            // setting alone.
            this.workstationManager.setPrintingSwitchBlackAndWhite(SwitchBlackAndWhite.valueOf(bName));
        }
    }

}
