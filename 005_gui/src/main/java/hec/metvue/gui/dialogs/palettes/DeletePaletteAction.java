/*
 * Passes each action event to PaletteEditor.deletePalette, together with the editor supplied when
 * this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeletePaletteAction implements ActionListener
{
   final PaletteEditor editor;

  DeletePaletteAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.deletePalette(editor, evt);
   }
}
