package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action to the panel's static change handler, keeping the handler logic inside the
 * panel.
 */
class SurfaceOptionsPanelChangeAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   SurfaceOptionsPanelChangeAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsPanel.onPanelChanged(this.panel, event);
   }
}
