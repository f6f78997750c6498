package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends its button's action to ObjectOrderingControl.dispatchFourthAction; the control maps it to
 * a move.
 */
class ObjectOrderingControlFourthActionListener implements ActionListener {

   final ObjectOrderingControl control;

   ObjectOrderingControlFourthActionListener(ObjectOrderingControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      ObjectOrderingControl.dispatchFourthAction(control, evt);
   }
}
