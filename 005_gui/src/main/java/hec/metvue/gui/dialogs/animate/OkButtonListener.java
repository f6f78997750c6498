/*
 * Passes an OK click to AnimateOptionsDialog.handleOkAction, which records OK_OPTION and then
 * disposes the dialog.
 */
package hec.metvue.gui.dialogs.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    final AnimateOptionsDialog dialog;

    OkButtonListener(AnimateOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.handleOkAction(e);
    }
}
