/*
 * Ties a button's clicks to the ordering control's private move-up step through its static
 * dispatcher.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Move Up button's action to ObjectOrderingControl.dispatchMoveUp.
 */
class MoveUpActionListener implements ActionListener {

   final ObjectOrderingControl control;

   MoveUpActionListener(ObjectOrderingControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // The handler ignores the event; ORDER_CHANGED then fires with the reordered list as its new
      // value.
      ObjectOrderingControl.dispatchMoveUp(control, evt);
   }
}
