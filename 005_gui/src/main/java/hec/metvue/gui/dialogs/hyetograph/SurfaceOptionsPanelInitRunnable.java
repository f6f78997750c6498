package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;

/**
 * Resets the panel to defaults when run; passes a null event, so the handler must not use it.
 */
class SurfaceOptionsPanelInitRunnable implements Runnable {
   final HyetographSurfaceOptionsPanel panel;

   SurfaceOptionsPanelInitRunnable(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void run() {
      HyetographSurfaceOptionsPanel.resetDefaults(this.panel, (ActionEvent)null);
   }
}
