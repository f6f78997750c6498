/*
 * Adapter that passes the remove-later button's event, together with the toolbar stored at
 * construction, to MapPanelToolbar's static entry point.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the remove-later button's action to MapPanelToolbar.callRemoveLater.
 */
class RemoveLaterButtonListener implements ActionListener {

    final MapPanelToolbar toolbar;
    RemoveLaterButtonListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callRemoveLater(toolbar, e);
    }
}
