/*
 * Forwards each action event to FontEditor.dispatchUseBackgroundToggled, passing along the editor
 * instance it was constructed with.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UseTextBackgroundActionListener implements ActionListener {

   final FontEditor editor;

   UseTextBackgroundActionListener(FontEditor editor) {
      this.editor = editor;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      FontEditor.dispatchUseBackgroundToggled(editor, e);
   }
}
