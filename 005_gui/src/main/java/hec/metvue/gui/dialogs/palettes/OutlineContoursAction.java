/*
 * Passes each action event to PaletteEditor.setContourOutlining, together with the editor supplied
 * when this listener was constructed, unchanged.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OutlineContoursAction implements ActionListener
{
   final PaletteEditor editor;

  OutlineContoursAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.setContourOutlining(editor, evt);
   }
}
