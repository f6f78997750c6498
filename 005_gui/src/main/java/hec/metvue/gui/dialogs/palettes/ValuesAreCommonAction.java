/*
 * Passes each action event to PaletteEditor.setValuesAreCommon, together with the editor supplied
 * when this listener was constructed, unchanged.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValuesAreCommonAction implements ActionListener
{
   final PaletteEditor editor;

  ValuesAreCommonAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.setValuesAreCommon(editor, evt);
   }
}
