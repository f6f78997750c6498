/*
 * Passes focus loss on the north latitude field to the dialog, which then caps the south
 * latitude's maximum at the north value.
 */
package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class NorthLatFocusListener extends FocusAdapter {
    
    final HrrrSelectionDialog dialog;

    NorthLatFocusListener(HrrrSelectionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void focusLost(FocusEvent evt) {
        HrrrSelectionDialog.relayNorthLatFocusLost(dialog, evt);
    }
}
