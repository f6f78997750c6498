/*
 * Forwards each change event to MarkerEditor.dispatchMarkerSizeChanged, passing along the editor
 * instance it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MarkerEditorChangeListener implements ChangeListener {

   final MarkerEditor editor;

   MarkerEditorChangeListener(MarkerEditor editor) {
      this.editor = editor;
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      MarkerEditor.dispatchMarkerSizeChanged(editor, e);
   }
}
