package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends its button's action to ObjectOrderingControl.dispatchFirstAction; which move that is gets
 * decided in the control.
 */
class ObjectOrderingControlFirstActionListener implements ActionListener {

   final ObjectOrderingControl control;

   ObjectOrderingControlFirstActionListener(ObjectOrderingControl control) {
      this.control = control;
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      ObjectOrderingControl.dispatchFirstAction(control, evt);
   }
}
