/*
 * Only keyReleased is overridden, so key presses and typed keys fall through to KeyAdapter's empty
 * methods. The dialog reference is fixed at construction.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends key releases in the dialog on to NewScaleDialog.accessNameKeyReleased.
 */
class NewScaleDialogKeyListener extends KeyAdapter {
   final NewScaleDialog dialog;

   NewScaleDialogKeyListener(NewScaleDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void keyReleased(KeyEvent event) {
      NewScaleDialog.accessNameKeyReleased(this.dialog, event);
   }
}
