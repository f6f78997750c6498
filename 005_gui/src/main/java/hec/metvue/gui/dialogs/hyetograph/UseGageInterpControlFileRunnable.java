package hec.metvue.gui.dialogs.hyetograph;

/**
 * Runs the gage interpolation control file radio button's handler with a null event, so it must
 * tolerate null.
 */
class UseGageInterpControlFileRunnable implements Runnable {
   final HyetographSurfaceOptionsPanel panel;

   UseGageInterpControlFileRunnable(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void run() {
      // No event exists when this runs, so the shared handler receives null.
      HyetographSurfaceOptionsPanel.handleUseGageInterpControlFileAction(this.panel, null);
   }
}
