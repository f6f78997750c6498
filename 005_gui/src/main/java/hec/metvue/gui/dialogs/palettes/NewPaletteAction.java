/*
 * Passes each action event to PaletteEditor.createPalette, together with the editor supplied when
 * this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewPaletteAction implements ActionListener
{
   final PaletteEditor editor;

  NewPaletteAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.createPalette(editor, evt);
   }
}
