/*
 * Forwards each action event to MarkerEditor.dispatchFillMarkerToggled, passing along the editor
 * instance it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillMarkerActionListener implements ActionListener {

   final MarkerEditor editor;

   FillMarkerActionListener(MarkerEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MarkerEditor.dispatchFillMarkerToggled(editor, e);
   }
}
