package hec.metvue.gui.dialogs.hyetograph;

/**
 * Runs the hyetograph adjustment radio button's handler with a null event, so the handler must not
 * use it.
 */
class UseHyetographAdjRunnable implements Runnable {
   final HyetographSurfaceOptionsPanel panel;

   UseHyetographAdjRunnable(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void run() {
      // No event exists when this runs, so the shared handler receives null.
      HyetographSurfaceOptionsPanel.handleUseHyetographAdjAction(this.panel, null);
   }
}
