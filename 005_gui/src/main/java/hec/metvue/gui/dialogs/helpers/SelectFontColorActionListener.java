/*
 * Forwards each action event to FontEditor.dispatchChooseTextColor, passing along the editor it
 * was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFontColorActionListener implements ActionListener {

   final FontEditor editor;

   SelectFontColorActionListener(FontEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      FontEditor.dispatchChooseTextColor(editor, e);
   }
}
