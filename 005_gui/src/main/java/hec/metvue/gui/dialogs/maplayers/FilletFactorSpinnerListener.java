/*
 * Forwards fillet factor spinner change events to onFilletFactorSpinnerChanged, which copies the
 * spinner's Integer value onto the same panel's fillet factor slider.
 */
package hec.metvue.gui.dialogs.maplayers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FilletFactorSpinnerListener implements ChangeListener {
   final ContourLayerSettingsPanel panel;

   FilletFactorSpinnerListener(ContourLayerSettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      ContourLayerSettingsPanel.onFilletFactorSpinnerChanged(this.panel, event);
   }
}
