/*
 * Routes Cancel Task button clicks to ProgressDialog.handleCancelClicked for its dialog, which
 * asks the task to cancel and records the cancellation.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressDialogCancelListener implements ActionListener {
    private final ProgressDialog dialog;

    ProgressDialogCancelListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ProgressDialog.handleCancelClicked(dialog, evt);
    }


}
