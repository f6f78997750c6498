package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a panel action to the panel's static browse dispatcher, so the handler can reach the
 * panel's private members.
 */
class SpecificationPanelActionAdapter implements ActionListener {
   final HyetographSpecificationPanel panel;

   SpecificationPanelActionAdapter(HyetographSpecificationPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSpecificationPanel.dispatchBrowse(this.panel, event);
   }
}
