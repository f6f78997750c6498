package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the dialog's Cancel button action to ScaleDialog.accessCancel, the cancel path.
 */
class ScaleDialogCancelActionListener implements ActionListener {
   /**
    * The dialog that Cancel acts on; set once in the constructor.
    */
   final ScaleDialog dialog;

   ScaleDialogCancelActionListener( ScaleDialog dialog ) {
      super();
      this.dialog = dialog;
   }

   public void actionPerformed( ActionEvent event ) {
      // The static hook receives the dialog explicitly, with the event unchanged.
      ScaleDialog.accessCancel( this.dialog, event );
   }
}
