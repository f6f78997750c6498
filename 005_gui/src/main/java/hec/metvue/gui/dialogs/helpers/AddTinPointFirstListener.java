package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the action to AddTinPointDialog.handleCancelClicked.
 */
class AddTinPointFirstListener implements ActionListener {

   final AddTinPointDialog dialog;

   AddTinPointFirstListener(AddTinPointDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      AddTinPointDialog.handleCancelClicked(dialog, e);
   }
}
