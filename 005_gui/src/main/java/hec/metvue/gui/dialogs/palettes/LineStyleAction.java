/*
 * Passes each action event to PaletteEditor.onLineStyleChanged, together with the editor supplied
 * when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineStyleAction implements ActionListener
{
   final PaletteEditor editor;

  LineStyleAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.onLineStyleChanged(editor, evt);
   }
}
