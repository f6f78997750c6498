/*
 * Reacts to list selection changes only once they have settled. It then calls
 * MapObjectsPanel.onSelectionChanged, followed by the panel's setVisualCues.
 */
package hec.metvue.gui.dialogs.maplayers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MapObjectsSelectionListener implements ListSelectionListener {
   final MapObjectsPanel panel;

   MapObjectsSelectionListener(MapObjectsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void valueChanged(ListSelectionEvent event) {
      // Skipping events that are still adjusting means a drag selection reaches the handler once,
      // after the selection settles.
      if (!event.getValueIsAdjusting()) {
         MapObjectsPanel.onSelectionChanged(this.panel);
         this.panel.setVisualCues();
      }
   }
}
