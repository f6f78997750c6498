/*
 * Forwards change events from the fillet count spinner to onFilletCountSpinnerChanged, which
 * widens the slider range when needed and then moves the slider to match.
 */
package hec.metvue.gui.dialogs.maplayers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FilletCountSpinnerListener implements ChangeListener {
   final ContourLayerSettingsPanel panel;

   FilletCountSpinnerListener(ContourLayerSettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      ContourLayerSettingsPanel.onFilletCountSpinnerChanged(this.panel, event);
   }
}
