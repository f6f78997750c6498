/*
 * Routes Cancel clicks to ObjectOrderingDialog.dispatchCancelAction, which reaches the dialog's
 * private cancel handler, recording CANCEL_OPTION and disposing it.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObjectOrderingDialogCancelListener implements ActionListener {

   final ObjectOrderingDialog dialog;

   ObjectOrderingDialogCancelListener(ObjectOrderingDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      ObjectOrderingDialog.dispatchCancelAction(dialog, evt);
   }
}
