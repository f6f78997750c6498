/*
 * Passes each action event to PaletteEditor.changeSecondaryColor, together with the editor this
 * listener was constructed with.
 */
package hec.metvue.gui.dialogs.palettes;

class SetSecondaryColorAction implements java.awt.event.ActionListener
{
   final PaletteEditor editor;

  SetSecondaryColorAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(java.awt.event.ActionEvent evt) 
   {
      PaletteEditor.changeSecondaryColor(editor, evt);
   }
}
