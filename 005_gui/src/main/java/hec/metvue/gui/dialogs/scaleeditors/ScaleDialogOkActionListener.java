/*
 * Holds one ScaleDialog, fixed at construction, so every OK action event reaches that dialog's
 * static accessOk hook unchanged.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the dialog's OK button action to ScaleDialog.accessOk.
 */
class ScaleDialogOkActionListener implements ActionListener {
   final ScaleDialog dialog;

   ScaleDialogOkActionListener( ScaleDialog dialog ) {
      super();
      this.dialog = dialog;
   }

   public void actionPerformed( ActionEvent event ) {
      ScaleDialog.accessOk( this.dialog, event );
   }
}
