package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action to the panel's static reset-defaults handler; the same handler also runs with
 * null.
 */
class SurfaceOptionsPanelDefaultsAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   SurfaceOptionsPanelDefaultsAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsPanel.resetDefaults(this.panel, event);
   }
}
