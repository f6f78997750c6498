package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action to the panel's static apply handler, keeping the handler logic inside the
 * panel.
 */
class SurfaceOptionsPanelApplyAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   SurfaceOptionsPanelApplyAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsPanel.applyPanel(this.panel, event);
   }
}
