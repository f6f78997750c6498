/*
 * Passes each action event to PaletteEditor.onPaletteSelectionChanged, together with the editor
 * supplied when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaletteNameAction implements ActionListener
{
   final PaletteEditor editor;

  PaletteNameAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.onPaletteSelectionChanged(editor, evt);
   }
}
