/*
 * Passes a Cancel click to AnimateOptionsDialog.handleCancelAction, which records CANCEL_OPTION
 * and then disposes the dialog.
 */
package hec.metvue.gui.dialogs.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final AnimateOptionsDialog dialog;

    CancelButtonListener(AnimateOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.handleCancelAction(e);
    }
}
