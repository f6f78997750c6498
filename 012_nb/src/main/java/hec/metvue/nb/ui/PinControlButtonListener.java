/*
 * Adapter that passes the pin button's event, together with the toolbar stored at construction, to
 * the matching static MapPanelToolbar entry point.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the pin button's action to MapPanelToolbar.callPinToggled.
 */
class PinControlButtonListener implements ActionListener {

    final MapPanelToolbar toolbar;
    PinControlButtonListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callPinToggled(toolbar, e);
    }
}
