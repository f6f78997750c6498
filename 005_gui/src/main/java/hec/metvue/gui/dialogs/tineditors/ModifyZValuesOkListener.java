/*
 * OK-button listener for one ModifyZValuesDialog. Each action goes through the static
 * confirmFromListener hook, which records OK_OPTION and disposes the dialog.
 */
package hec.metvue.gui.dialogs.tineditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModifyZValuesOkListener implements ActionListener {
   final ModifyZValuesDialog dialog;

   ModifyZValuesOkListener( ModifyZValuesDialog dialog ) {
      super();
      this.dialog = dialog;
   }

   public void actionPerformed( ActionEvent event ) {
      ModifyZValuesDialog.confirmFromListener( this.dialog, event );
   }
}
