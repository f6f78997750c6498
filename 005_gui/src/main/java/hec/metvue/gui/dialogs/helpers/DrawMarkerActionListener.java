/*
 * Forwards each action event to MarkerEditor.dispatchDrawMarkerToggled, passing along the editor
 * instance it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawMarkerActionListener implements ActionListener {

   final MarkerEditor editor;

   DrawMarkerActionListener(MarkerEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MarkerEditor.dispatchDrawMarkerToggled(editor, e);
   }
}
