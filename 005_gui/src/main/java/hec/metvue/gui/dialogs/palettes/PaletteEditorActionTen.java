package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the toggle action to PaletteEditor.setValuesAreCommon for the given editor.
 */
class PaletteEditorActionTen implements ActionListener
{
   final PaletteEditor editor;

  PaletteEditorActionTen (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.setValuesAreCommon(editor, evt);
   }
}
