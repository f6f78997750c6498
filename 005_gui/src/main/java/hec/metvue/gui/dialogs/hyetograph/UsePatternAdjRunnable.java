package hec.metvue.gui.dialogs.hyetograph;

/**
 * Runs the pattern adjustment radio button's handler with a null event, so the handler must
 * tolerate null.
 */
class UsePatternAdjRunnable implements Runnable {
   final HyetographSurfaceOptionsPanel panel;

   UsePatternAdjRunnable(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void run() {
      // No event exists when this runs, so the shared handler receives null.
      HyetographSurfaceOptionsPanel.handleUsePatternAdjAction(this.panel, null);
   }
}
