/*
 * Forwards each action event it receives to AddTinPointDialog.handleOkClicked, together with the
 * dialog handed in at construction.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTinPointOkListener implements ActionListener {

   final AddTinPointDialog dialog;

   AddTinPointOkListener(AddTinPointDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      AddTinPointDialog.handleOkClicked(dialog, e);
   }
}
