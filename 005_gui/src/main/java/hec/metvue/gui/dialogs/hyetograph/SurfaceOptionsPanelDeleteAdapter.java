package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action to the panel's static delete handler, keeping the handler logic inside the
 * panel.
 */
class SurfaceOptionsPanelDeleteAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   SurfaceOptionsPanelDeleteAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsPanel.deletePanel(this.panel, event);
   }
}
