/*
 * Passes each action event to PaletteEditor.applyGradient, together with the editor this listener
 * was constructed with.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyGradientAction implements ActionListener
{
   final PaletteEditor editor;

  ApplyGradientAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.applyGradient(editor, evt);
   }
}
