/*
 * Forwards each action event it receives, together with the dialog given at construction, to
 * HyetographSurfaceOptionsDialog's static onOkClicked handler, which acts on that dialog.
 */
package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SurfaceOptionsDialogOkAdapter implements ActionListener {
   final HyetographSurfaceOptionsDialog dialog;

   SurfaceOptionsDialogOkAdapter(HyetographSurfaceOptionsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsDialog.onOkClicked(this.dialog, event);
   }
}
