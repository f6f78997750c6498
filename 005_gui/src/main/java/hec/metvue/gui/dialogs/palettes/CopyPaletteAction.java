/*
 * Passes each action event to PaletteEditor.copyPalette, together with the editor supplied when
 * this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyPaletteAction implements ActionListener
{
   final PaletteEditor editor;

  CopyPaletteAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.copyPalette(editor, evt);
   }
}
