/*
 * Forwards each action event it receives, together with the dialog given at construction, to
 * HyetographSurfaceOptionsDialog's static onCancelClicked handler, which acts on that dialog.
 */
package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SurfaceOptionsDialogCancelAdapter implements ActionListener {
   final HyetographSurfaceOptionsDialog dialog;

   SurfaceOptionsDialogCancelAdapter(HyetographSurfaceOptionsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsDialog.onCancelClicked(this.dialog, event);
   }
}
