/*
 * Forwards each action event, with the panel given at construction, to MapObjectsPanel's static
 * onPanelAction handler.
 */
package hec.metvue.gui.dialogs.maplayers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapObjectsPanelActionListener implements ActionListener {
   final MapObjectsPanel panel;

   MapObjectsPanelActionListener(MapObjectsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      MapObjectsPanel.onPanelAction(this.panel, event);
   }
}
