/*
 * Swing action that opens and focuses the window registered as "properties". When built with
 * false, it only makes that window invisible with setVisible rather than closing it.
 */
package hec.metvue.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class ActivatePropertiesWindow extends AbstractAction {

    boolean _activate = false;

    public ActivatePropertiesWindow() {
        this(true);
    }

    public ActivatePropertiesWindow(boolean activate) {
        // Label and tooltip stay the same whichever direction was chosen.
        super("Properties");
        this.putValue( Action.SHORT_DESCRIPTION, "Show properties" );

        _activate = activate;
    }

    public void actionPerformed(ActionEvent e) {
        TopComponent win = WindowManager.getDefault().findTopComponent("properties");
        // A missing window is ignored.
        if(win != null) {
            if(_activate) {
                win.open();
                win.requestActive();
            }
            else
                win.setVisible(false);
        }
    }
}
