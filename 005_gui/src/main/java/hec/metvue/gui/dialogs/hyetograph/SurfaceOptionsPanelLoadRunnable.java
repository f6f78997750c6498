package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;

/**
 * Runs the panel update with a null event, so the update handler must tolerate null.
 */
class SurfaceOptionsPanelLoadRunnable implements Runnable {
   final HyetographSurfaceOptionsPanel panel;

   SurfaceOptionsPanelLoadRunnable(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void run() {
      HyetographSurfaceOptionsPanel.updatePanel(this.panel, (ActionEvent)null);
   }
}
