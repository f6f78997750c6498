/*
 * Forwards each action event to FontEditor.dispatchChooseTextBackgroundColor, passing along the
 * editor instance it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectTextBkgColorActionListener implements ActionListener {

   final FontEditor editor;

   SelectTextBkgColorActionListener(FontEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      FontEditor.dispatchChooseTextBackgroundColor(editor, e);
   }
}
