/*
 * Hands each change of the High spinner to VisibilityThresholdEditor.dispatchMaxThresholdChanged,
 * which runs the field's verifier and fires MAX_THRESHOLD_PROPERTY_CHANGED.
 */
package hec.metvue.gui.dialogs.helpers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VisibilityThresholdMaxChangeListener implements ChangeListener {

   final VisibilityThresholdEditor editor;

   VisibilityThresholdMaxChangeListener(VisibilityThresholdEditor editor) {
      this.editor = editor;
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      VisibilityThresholdEditor.dispatchMaxThresholdChanged(editor, e);
   }
}
