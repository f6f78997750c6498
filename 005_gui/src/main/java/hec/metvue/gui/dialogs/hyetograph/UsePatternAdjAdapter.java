package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the pattern adjustment radio button's action to the panel's static handler; the same
 * handler also runs with null.
 */
class UsePatternAdjAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   UsePatternAdjAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Passes the real event. The runnable variant calls the same handler with null, so both must
      // work.
      HyetographSurfaceOptionsPanel.handleUsePatternAdjAction(this.panel, event);
   }
}
