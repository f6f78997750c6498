/*
 * Links a button to the ordering control's private move-to-bottom step through a package-level
 * static dispatcher.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Move to Bottom button's action to ObjectOrderingControl.dispatchMoveToBottom.
 */
class MoveToBottomActionListener implements ActionListener {

   final ObjectOrderingControl control;

   MoveToBottomActionListener(ObjectOrderingControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // The selected rows go to the model's moveToBottom, and the rows it returns are reselected
      // before ORDER_CHANGED fires.
      ObjectOrderingControl.dispatchMoveToBottom(control, evt);
   }
}
