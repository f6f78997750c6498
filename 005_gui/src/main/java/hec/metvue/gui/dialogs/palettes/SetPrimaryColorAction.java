/*
 * Passes each action event to PaletteEditor.changePrimaryColor, together with the editor supplied
 * when this listener was constructed, unchanged.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetPrimaryColorAction implements ActionListener
{
   final PaletteEditor editor;

  SetPrimaryColorAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.changePrimaryColor(editor, evt);
   }
}
