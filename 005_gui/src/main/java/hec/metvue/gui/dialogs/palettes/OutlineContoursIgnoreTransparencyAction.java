/*
 * Relays each action event, unchanged, to PaletteEditor's static setOutlineIgnoreTransparency
 * together with the editor given at construction, so this listener holds no logic of its own.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OutlineContoursIgnoreTransparencyAction implements ActionListener
{
   final PaletteEditor editor;

  OutlineContoursIgnoreTransparencyAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.setOutlineIgnoreTransparency(editor, evt);
   }
}
