package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for SaveTinDialog.
 * Forwards the event to the dialog's cancel handler.
 */
class SaveTinDialogCancelListener implements ActionListener {
   /** Dialog that handles the event. */
   final SaveTinDialog dialog;

   /**
    * Constructor.
    * @param dialog Dialog to receive the event
    */
   SaveTinDialogCancelListener(SaveTinDialog dialog) {
      this.dialog = dialog;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent e) {
      // Goes through the dialog's static cancel entry point. The listener keeps nothing but the
      // dialog reference.
      SaveTinDialog.handleCancel(dialog, e);
   }
}
