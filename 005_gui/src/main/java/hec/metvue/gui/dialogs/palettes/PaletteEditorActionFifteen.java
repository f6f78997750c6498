package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the toggle action to PaletteEditor.onLineBackgroundToggled for the given editor.
 */
class PaletteEditorActionFifteen implements ActionListener
{
   final PaletteEditor editor;

  PaletteEditorActionFifteen (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.onLineBackgroundToggled(editor, evt);
   }
}
