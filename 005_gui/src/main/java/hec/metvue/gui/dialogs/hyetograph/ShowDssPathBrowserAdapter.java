package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the DSS path browser button's action to the panel's static DSS browser dispatcher.
 */
class ShowDssPathBrowserAdapter implements ActionListener {
   /**
    * Final and set once, so every DSS browser action from this listener reaches the same panel
    * instance.
    */
   final HyetographSpecificationPanel panel;

   ShowDssPathBrowserAdapter(HyetographSpecificationPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSpecificationPanel.dispatchShowDssBrowser(this.panel, event);
   }
}
