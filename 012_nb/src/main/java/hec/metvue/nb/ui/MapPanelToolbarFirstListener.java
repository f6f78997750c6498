package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the first toolbar action to MapPanelToolbar.callShiftEarlier.
 */
class MapPanelToolbarFirstListener implements ActionListener {

    final MapPanelToolbar toolbar;
    MapPanelToolbarFirstListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callShiftEarlier(toolbar, e);
    }
}
