package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a panel action to the panel's static remove-selected dispatcher, despite the class
 * name.
 */
class SpecificationPanelSaveAdapter implements ActionListener {
   final HyetographSpecificationPanel panel;

   SpecificationPanelSaveAdapter(HyetographSpecificationPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSpecificationPanel.dispatchRemoveSelected(this.panel, event);
   }
}
