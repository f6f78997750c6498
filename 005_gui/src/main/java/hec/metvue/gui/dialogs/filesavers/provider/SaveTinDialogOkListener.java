package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for SaveTinDialog.
 * Forwards the event to the dialog's save-and-close handler.
 */
class SaveTinDialogOkListener implements ActionListener {
   /** Dialog that handles the event. */
   final SaveTinDialog dialog;

   /**
    * Constructor.
    * @param dialog Dialog to receive the event
    */
   SaveTinDialogOkListener(SaveTinDialog dialog) {
      this.dialog = dialog;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent e) {
      // Goes through the dialog's static entry point. The listener keeps nothing but the dialog
      // reference.
      SaveTinDialog.handleSaveAndClose(dialog, e);
   }
}
