/*
 * Forwards fillet factor slider change events to onFilletFactorSliderChanged, which copies the
 * slider's value into the same panel's fillet factor spinner.
 */
package hec.metvue.gui.dialogs.maplayers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FilletFactorSliderListener implements ChangeListener {
   final ContourLayerSettingsPanel panel;

   FilletFactorSliderListener(ContourLayerSettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      ContourLayerSettingsPanel.onFilletFactorSliderChanged(this.panel, event);
   }
}
