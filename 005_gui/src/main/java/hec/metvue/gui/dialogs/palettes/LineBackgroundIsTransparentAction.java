/*
 * Passes each action event to PaletteEditor.onLineBackgroundToggled, along with the editor this
 * listener holds, so the editor's static handler does the work.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineBackgroundIsTransparentAction implements ActionListener
{
   final PaletteEditor editor;

  LineBackgroundIsTransparentAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.onLineBackgroundToggled(editor, evt);
   }
}
