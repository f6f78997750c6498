package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the second toolbar action to MapPanelToolbar.callShiftLater.
 */
class MapPanelToolbarSecondListener implements ActionListener {

    final MapPanelToolbar toolbar;
    MapPanelToolbarSecondListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callShiftLater(toolbar, e);
    }
}
