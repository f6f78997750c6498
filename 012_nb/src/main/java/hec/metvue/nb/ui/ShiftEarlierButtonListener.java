/*
 * Adapter that passes the shift-earlier button's event, together with the toolbar stored at
 * construction, to MapPanelToolbar's static entry point.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the shift-earlier button's action to MapPanelToolbar.callShiftEarlier.
 */
class ShiftEarlierButtonListener implements ActionListener {

    final MapPanelToolbar toolbar;
    ShiftEarlierButtonListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callShiftEarlier(toolbar, e);
    }
}
