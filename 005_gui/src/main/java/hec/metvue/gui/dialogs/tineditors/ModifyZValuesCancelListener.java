/*
 * Cancel-button listener for one ModifyZValuesDialog. Each action goes through the static
 * cancelFromListener hook, which records CANCEL_OPTION and disposes the dialog.
 */
package hec.metvue.gui.dialogs.tineditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModifyZValuesCancelListener implements ActionListener {
   final ModifyZValuesDialog dialog;

   ModifyZValuesCancelListener( ModifyZValuesDialog dialog ) {
      super();
      this.dialog = dialog;
   }

   public void actionPerformed( ActionEvent event ) {
      ModifyZValuesDialog.cancelFromListener( this.dialog, event );
   }
}
