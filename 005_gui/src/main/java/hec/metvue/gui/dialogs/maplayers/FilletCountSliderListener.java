/*
 * Routes every change event from the fillet count slider, with the stored panel, to
 * ContourLayerSettingsPanel.onFilletCountSliderChanged, which copies the slider value into the
 * spinner.
 */
package hec.metvue.gui.dialogs.maplayers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FilletCountSliderListener implements ChangeListener {
   final ContourLayerSettingsPanel panel;

   FilletCountSliderListener(ContourLayerSettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      ContourLayerSettingsPanel.onFilletCountSliderChanged(this.panel, event);
   }
}
