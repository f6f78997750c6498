/*
 * Sends each action event, with the stored dialog, to MapObjectsDialog.onOkClicked, which sets
 * exit option 0 and disposes the dialog.
 */
package hec.metvue.gui.dialogs.maplayers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
   final MapObjectsDialog dialog;

   OkButtonListener(MapObjectsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      MapObjectsDialog.onOkClicked(this.dialog, event);
   }
}
