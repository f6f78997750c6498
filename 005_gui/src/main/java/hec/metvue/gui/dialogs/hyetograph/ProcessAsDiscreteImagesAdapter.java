package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the discrete images radio button's action to the panel's static handler, which
 * disables the aggregate dates.
 */
class ProcessAsDiscreteImagesAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   ProcessAsDiscreteImagesAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // A radio button fires on every click, so this runs even when discrete mode is already
      // selected.
      HyetographSurfaceOptionsPanel.handleProcessAsDiscreteImagesAction(this.panel, event);
   }
}
