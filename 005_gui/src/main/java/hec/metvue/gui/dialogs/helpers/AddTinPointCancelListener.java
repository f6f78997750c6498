/*
 * Forwards each action event it receives to AddTinPointDialog.handleCancelClicked, together with
 * the dialog handed in at construction.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTinPointCancelListener implements ActionListener {

   final AddTinPointDialog dialog;

   AddTinPointCancelListener(AddTinPointDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      AddTinPointDialog.handleCancelClicked(dialog, e);
   }
}
