package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Remove All button's action to the panel's static remove-all dispatcher.
 */
class RemoveAllAdapter implements ActionListener {
   /**
    * Set once in the constructor, so each Remove All action goes to this same panel instance.
    */
   final HyetographSpecificationPanel panel;

   RemoveAllAdapter(HyetographSpecificationPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSpecificationPanel.dispatchRemoveAll(this.panel, event);
   }
}
