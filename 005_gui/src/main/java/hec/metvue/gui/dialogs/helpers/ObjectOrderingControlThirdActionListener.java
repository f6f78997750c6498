package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends its button's action to ObjectOrderingControl.dispatchThirdAction; the control maps it to a
 * move.
 */
class ObjectOrderingControlThirdActionListener implements ActionListener {

   final ObjectOrderingControl control;

   ObjectOrderingControlThirdActionListener(ObjectOrderingControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      ObjectOrderingControl.dispatchThirdAction(control, evt);
   }
}
