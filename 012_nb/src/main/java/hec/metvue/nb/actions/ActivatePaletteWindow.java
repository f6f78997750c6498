/*
 * Swing action that either opens and focuses the window registered under the "CommonPalette" id,
 * or closes it. The direction is fixed at construction, and the no-argument constructor shows the
 * window.
 */
package hec.metvue.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class ActivatePaletteWindow extends AbstractAction {

    boolean _activate = false;

    public ActivatePaletteWindow() {
        this(true);
    }

    public ActivatePaletteWindow(boolean activate) {
        super(activate ? "Show palette" : "Hide Palette");

        this.putValue( Action.SHORT_DESCRIPTION, "activates/deactivates the annotation palette window" );

        _activate = activate;
    }

    public void actionPerformed(ActionEvent e) {
        TopComponent win = WindowManager.getDefault().findTopComponent("CommonPalette");
        // If no window has that id, the action does nothing.
        if(win != null) {
            if(_activate) {
                win.open();
                win.requestActive();
            }
            else
                win.close();
        }
    }
}
