package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the outline colour action to MarkerEditor.dispatchChooseOutlineColor for the editor it
 * holds.
 */
class MarkerEditorSecondActionListener implements ActionListener {

   final MarkerEditor editor;

   MarkerEditorSecondActionListener(MarkerEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MarkerEditor.dispatchChooseOutlineColor(editor, e);
   }
}
