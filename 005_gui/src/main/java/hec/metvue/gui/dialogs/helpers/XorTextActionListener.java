/*
 * Forwards each action event to FontEditor.dispatchXorTextToggled, passing along the editor it was
 * constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XorTextActionListener implements ActionListener {

   final FontEditor editor;

   XorTextActionListener(FontEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      FontEditor.dispatchXorTextToggled(editor, e);
   }
}
