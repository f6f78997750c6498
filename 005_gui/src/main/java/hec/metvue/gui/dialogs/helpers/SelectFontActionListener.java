/*
 * Forwards each action event to FontEditor.dispatchChooseFont, passing along the editor it was
 * constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFontActionListener implements ActionListener {

   final FontEditor editor;

   SelectFontActionListener(FontEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      FontEditor.dispatchChooseFont(editor, e);
   }
}
