/*
 * Each action event is handed over together with the dialog reference fixed at construction, so
 * one instance serves only one dialog.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the dialog's button actions on to NewScaleDialog.accessOk.
 */
class NewScaleDialogOkActionListener implements ActionListener {
   final NewScaleDialog dialog;

   NewScaleDialogOkActionListener(NewScaleDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      NewScaleDialog.accessOk(this.dialog, event);
   }
}
