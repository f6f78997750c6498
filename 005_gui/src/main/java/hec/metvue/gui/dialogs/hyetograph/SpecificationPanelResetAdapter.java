package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a panel action to the panel's static DSS browser dispatcher, despite the class name.
 */
class SpecificationPanelResetAdapter implements ActionListener {
   final HyetographSpecificationPanel panel;

   SpecificationPanelResetAdapter(HyetographSpecificationPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSpecificationPanel.dispatchShowDssBrowser(this.panel, event);
   }
}
