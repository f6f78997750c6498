package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Remove Selected button's action to the panel's static remove-selected dispatcher.
 */
class RemoveSelectedAdapter implements ActionListener {
   /**
    * Set once in the constructor, so each Remove Selected action goes to this same panel instance.
    */
   final HyetographSpecificationPanel panel;

   RemoveSelectedAdapter(HyetographSpecificationPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSpecificationPanel.dispatchRemoveSelected(this.panel, event);
   }
}
