/*
 * Adapter that passes the shift-later button's event, together with the toolbar stored at
 * construction, to MapPanelToolbar's static entry point.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the shift-later button's action to MapPanelToolbar.callShiftLater.
 */
class ShiftLaterButtonListener implements ActionListener {

    final MapPanelToolbar toolbar;
    ShiftLaterButtonListener(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        MapPanelToolbar.callShiftLater(toolbar, e);
    }
}
