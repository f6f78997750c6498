package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the gage interpolation control file radio button's action to the panel's static
 * handler; the same handler also runs with null.
 */
class UseGageInterpControlFileAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   UseGageInterpControlFileAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Passes the real event. The runnable variant passes null, so the handler must not depend on
      // the event.
      HyetographSurfaceOptionsPanel.handleUseGageInterpControlFileAction(this.panel, event);
   }
}
