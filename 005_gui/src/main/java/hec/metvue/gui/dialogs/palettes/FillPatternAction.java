/*
 * Passes each action event to PaletteEditor.onFillPatternChanged, together with the editor
 * supplied when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillPatternAction implements ActionListener
{
   final PaletteEditor editor;

  FillPatternAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.onFillPatternChanged(editor, evt);
   }
}
