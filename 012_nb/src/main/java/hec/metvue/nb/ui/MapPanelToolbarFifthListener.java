package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the fifth toolbar action to MapPanelToolbar.callPinToggled.
 */
class MapPanelToolbarFifthListener implements ActionListener {

    final MapPanelToolbar toolbar;
    MapPanelToolbarFifthListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callPinToggled(toolbar, e);
    }
}
