/*
 * Routes OK clicks to ObjectOrderingDialog.dispatchOkAction, which reaches the dialog's private OK
 * handler, recording OK_OPTION and disposing it.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObjectOrderingDialogOkListener implements ActionListener {

   final ObjectOrderingDialog dialog;

   ObjectOrderingDialogOkListener(ObjectOrderingDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      ObjectOrderingDialog.dispatchOkAction(dialog, evt);
   }
}
