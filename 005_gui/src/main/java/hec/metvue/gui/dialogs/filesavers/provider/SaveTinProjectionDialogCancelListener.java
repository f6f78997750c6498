package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for SaveTinProjectionDialog.
 * Forwards the event to the dialog's cancel handler.
 */
class SaveTinProjectionDialogCancelListener implements ActionListener {
   /** Dialog to listen to. */
   final SaveTinProjectionDialog dialog;

   /**
    * Constructor.
    * @param dialog Dialog that this listener monitors
    */
   SaveTinProjectionDialogCancelListener(SaveTinProjectionDialog dialog) {
      this.dialog = dialog;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent e) {
      // Goes through the dialog's static cancel entry point. The listener keeps nothing but the
      // dialog reference.
      SaveTinProjectionDialog.handleCancel(dialog, e);
   }
}
