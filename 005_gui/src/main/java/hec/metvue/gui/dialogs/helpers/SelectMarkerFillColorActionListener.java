/*
 * Forwards each action event to MarkerEditor.dispatchChooseFillColor, passing along the editor
 * instance it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectMarkerFillColorActionListener implements ActionListener {

   final MarkerEditor editor;

   SelectMarkerFillColorActionListener(MarkerEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MarkerEditor.dispatchChooseFillColor(editor, e);
   }
}
