/*
 * Forwards each action event to MarkerEditor.dispatchMarkerTypeChanged, passing along the editor
 * instance it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkerTypeActionListener implements ActionListener {

   final MarkerEditor editor;

   MarkerTypeActionListener(MarkerEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MarkerEditor.dispatchMarkerTypeChanged(editor, e);
   }
}
