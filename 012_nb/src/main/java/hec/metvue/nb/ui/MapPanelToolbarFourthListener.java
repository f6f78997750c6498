package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the fourth toolbar action to MapPanelToolbar.callExtendLater.
 */
class MapPanelToolbarFourthListener implements ActionListener {

    final MapPanelToolbar toolbar;
    MapPanelToolbarFourthListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callExtendLater(toolbar, e);
    }
}
