/*
 * Forwards each change event to FontEditor.dispatchSizeChanged, passing along the editor instance
 * it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TextPointSizeChangeListener implements ChangeListener {

   final FontEditor editor;

   TextPointSizeChangeListener(FontEditor editor) {
      this.editor = editor;
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      FontEditor.dispatchSizeChanged(editor, e);
   }
}
