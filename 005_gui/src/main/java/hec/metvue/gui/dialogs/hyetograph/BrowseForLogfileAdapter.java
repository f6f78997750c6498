package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the log file browse button's action to the panel's static handler, keeping the handler
 * logic inside the panel.
 */
class BrowseForLogfileAdapter implements ActionListener {
   final HyetographSurfaceOptionsPanel panel;

   BrowseForLogfileAdapter(HyetographSurfaceOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The event is passed unchanged. Choosing and storing the log file path is the panel's job.
      HyetographSurfaceOptionsPanel.handleBrowseForLogfileAction(this.panel, event);
   }
}
