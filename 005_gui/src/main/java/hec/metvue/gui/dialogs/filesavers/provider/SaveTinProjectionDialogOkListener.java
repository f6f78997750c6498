package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for SaveTinProjectionDialog.
 * Forwards the event to the dialog's save-and-close handler.
 */
class SaveTinProjectionDialogOkListener implements ActionListener {
   /** Dialog to listen to. */
   final SaveTinProjectionDialog dialog;

   /**
    * Constructor.
    * @param dialog Dialog that this listener monitors
    */
   SaveTinProjectionDialogOkListener(SaveTinProjectionDialog dialog) {
      this.dialog = dialog;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent e) {
      // Goes through the dialog's static entry point. The listener keeps nothing but the dialog
      // reference.
      SaveTinProjectionDialog.handleSaveAndClose(dialog, e);
   }
}
