package hec.metvue.gui.dialogs.hyetograph;

/**
 * Runs the panel select handler with a null event, so it must tolerate null.
 */
class SurfaceOptionsPanelStoreRunnable implements Runnable {
   final HyetographSurfaceOptionsPanel panel;

   SurfaceOptionsPanelStoreRunnable(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void run() {
      HyetographSurfaceOptionsPanel.selectPanel(this.panel, null);
   }
}
