/*
 * Forwards each action event to MarkerEditor.dispatchChooseOutlineColor, passing along the editor
 * instance it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectMarkerOutlineColorActionListener implements ActionListener {

   final MarkerEditor editor;

   SelectMarkerOutlineColorActionListener(MarkerEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MarkerEditor.dispatchChooseOutlineColor(editor, e);
   }
}
