package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the single aggregate radio button's action to the panel's static handler, which enables
 * the aggregate dates.
 */
class ProcessAsSingleAggregateAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   ProcessAsSingleAggregateAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // A radio button fires on every click, so this runs even when aggregate mode is already
      // selected.
      HyetographSurfaceOptionsPanel.handleProcessAsSingleAggregateAction(this.panel, event);
   }
}
