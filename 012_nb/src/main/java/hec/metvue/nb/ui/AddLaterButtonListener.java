/*
 * Adapter that passes the add-later button's event, with the toolbar given at construction, to
 * MapPanelToolbar's static entry point.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the add-later button's action to MapPanelToolbar.callExtendLater.
 */
class AddLaterButtonListener implements ActionListener {

    final MapPanelToolbar toolbar;
    AddLaterButtonListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callExtendLater(toolbar, e);
    }
}
