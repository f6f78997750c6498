/*
 * Passes each Cancel button action event, with the dialog given at construction, to
 * NewScaleDialog.accessCancel.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Cancel button's action on to NewScaleDialog.accessCancel.
 */
class NewScaleDialogCancelActionListener implements ActionListener {
   /**
    * Set once; every forwarded event goes with this dialog.
    */
   final NewScaleDialog dialog;

   NewScaleDialogCancelActionListener(NewScaleDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      NewScaleDialog.accessCancel(this.dialog, event);
   }
}
