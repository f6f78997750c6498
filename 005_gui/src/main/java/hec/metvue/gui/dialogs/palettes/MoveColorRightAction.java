/*
 * Passes each action event to PaletteEditor.moveLevelRight, together with the editor supplied when
 * this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveColorRightAction implements ActionListener
{
   final PaletteEditor editor;

  MoveColorRightAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.moveLevelRight(editor, evt);
   }
}
