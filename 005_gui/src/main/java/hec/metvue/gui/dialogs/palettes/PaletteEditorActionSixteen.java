package hec.metvue.gui.dialogs.palettes;

/**
 * Relays the button action to PaletteEditor.changeSecondaryColor for the given editor.
 */
class PaletteEditorActionSixteen implements java.awt.event.ActionListener
{
   final PaletteEditor editor;

  PaletteEditorActionSixteen (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(java.awt.event.ActionEvent evt) 
   {
      PaletteEditor.changeSecondaryColor(editor, evt);
   }
}
