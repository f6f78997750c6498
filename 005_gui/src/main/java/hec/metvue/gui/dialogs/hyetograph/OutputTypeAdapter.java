package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the output type button's action to the panel's static handler, keeping the handler
 * logic inside the panel.
 */
class OutputTypeAdapter implements ActionListener {
   /**
    * Final and set once, so every action from this listener reaches the same panel instance.
    */
   final HyetographSurfaceOptionsPanel panel;

   OutputTypeAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsPanel.handleOutputTypeAction(this.panel, event);
   }
}
