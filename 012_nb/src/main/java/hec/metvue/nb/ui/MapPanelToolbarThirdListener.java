package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the third toolbar action to MapPanelToolbar.callRemoveLater.
 */
class MapPanelToolbarThirdListener implements ActionListener {

    final MapPanelToolbar toolbar;
    MapPanelToolbarThirdListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callRemoveLater(toolbar, e);
    }
}
