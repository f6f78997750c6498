/*
 * Hands each change of the Low spinner to VisibilityThresholdEditor.dispatchMinThresholdChanged,
 * which runs the field's verifier and fires MIN_THRESHOLD_PROPERTY_CHANGED.
 */
package hec.metvue.gui.dialogs.helpers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VisibilityThresholdMinChangeListener implements ChangeListener {

   final VisibilityThresholdEditor editor;

   VisibilityThresholdMinChangeListener(VisibilityThresholdEditor editor) {
      this.editor = editor;
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      VisibilityThresholdEditor.dispatchMinThresholdChanged(editor, e);
   }
}
