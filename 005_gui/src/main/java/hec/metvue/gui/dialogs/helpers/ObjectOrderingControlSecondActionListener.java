package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends its button's action to ObjectOrderingControl.dispatchSecondAction; the control maps it to
 * a move.
 */
class ObjectOrderingControlSecondActionListener implements ActionListener {

   final ObjectOrderingControl control;

   ObjectOrderingControlSecondActionListener(ObjectOrderingControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      ObjectOrderingControl.dispatchSecondAction(control, evt);
   }
}
