/*
 * Passes each action event, with the stored dialog, to MapObjectsDialog.onCancelClicked, which
 * records exit option 2 and disposes the dialog.
 */
package hec.metvue.gui.dialogs.maplayers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
   final MapObjectsDialog dialog;

   CancelButtonListener(MapObjectsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      MapObjectsDialog.onCancelClicked(this.dialog, event);
   }
}
