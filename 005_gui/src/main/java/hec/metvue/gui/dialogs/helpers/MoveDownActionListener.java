/*
 * Links a button to the ordering control's private move-down step through a package-level static
 * dispatcher.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Move Down button's action to ObjectOrderingControl.dispatchMoveDown.
 */
class MoveDownActionListener implements ActionListener {

   final ObjectOrderingControl control;

   MoveDownActionListener(ObjectOrderingControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // The selected rows go to the model's moveDown, and the rows it returns are selected again
      // before ORDER_CHANGED fires.
      ObjectOrderingControl.dispatchMoveDown(control, evt);
   }
}
