package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the hyetograph adjustment radio button's action to the panel's static handler; the same
 * handler also runs with null.
 */
class UseHyetographAdjAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   UseHyetographAdjAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Passes the real event. The runnable variant calls the same handler with null, so it must
      // cope with both.
      HyetographSurfaceOptionsPanel.handleUseHyetographAdjAction(this.panel, event);
   }
}
