/*
 * Passes every change event to the static AnimateImagesPanel.onSpeedChange, together with the
 * panel given at construction, so the handling stays in the panel class.
 */
package hec.metvue.nb.animate;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AnimationSpeedChangeListener
      implements ChangeListener
{

   AnimationSpeedChangeListener(final AnimateImagesPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public void stateChanged(ChangeEvent event )
   {
      AnimateImagesPanel.onSpeedChange( panel, event );
   }

   final AnimateImagesPanel panel;
}
