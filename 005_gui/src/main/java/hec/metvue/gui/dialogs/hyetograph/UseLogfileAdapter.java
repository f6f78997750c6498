package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the log-to-file check box's action to the panel's static handler, keeping the handler
 * logic inside the panel.
 */
class UseLogfileAdapter implements ActionListener {
   /**
    * Final and set once, so every check box action from this listener reaches the same panel
    * instance.
    */
   final HyetographSurfaceOptionsPanel panel;

   UseLogfileAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsPanel.handleUseLogfileAction(this.panel, event);
   }
}
