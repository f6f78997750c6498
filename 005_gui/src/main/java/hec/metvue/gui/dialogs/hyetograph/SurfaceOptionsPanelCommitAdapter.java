package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action to the panel's static commit handler, keeping the handler logic inside the
 * panel.
 */
class SurfaceOptionsPanelCommitAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   SurfaceOptionsPanelCommitAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      HyetographSurfaceOptionsPanel.commitPanel(this.panel, event);
   }
}
