package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a panel action to the panel's static remove-all dispatcher, despite the class name.
 */
class SpecificationPanelCloseAdapter implements ActionListener {
   final HyetographSpecificationPanel panel;

   SpecificationPanelCloseAdapter(HyetographSpecificationPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSpecificationPanel.dispatchRemoveAll(this.panel, event);
   }
}
