/*
 * Passes each action event to PaletteEditor.moveLevelLeft, together with the editor supplied when
 * this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveColorLeftAction implements ActionListener
{
   final PaletteEditor editor;

  MoveColorLeftAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.moveLevelLeft(editor, evt);
   }
}
