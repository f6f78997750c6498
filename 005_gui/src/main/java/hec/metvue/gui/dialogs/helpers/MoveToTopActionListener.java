/*
 * Ties a button's clicks to the ordering control's private move-to-top step through its static
 * dispatcher.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Move to Top button's action to ObjectOrderingControl.dispatchMoveToTop.
 */
class MoveToTopActionListener implements ActionListener {

   final ObjectOrderingControl control;

   MoveToTopActionListener(ObjectOrderingControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // When the selection is restored after moveToTop, any negative row index the model returns
      // is skipped.
      ObjectOrderingControl.dispatchMoveToTop(control, evt);
   }
}
