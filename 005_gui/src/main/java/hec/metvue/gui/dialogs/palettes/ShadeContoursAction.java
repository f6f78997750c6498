/*
 * Passes each action event to PaletteEditor.setContourShading, together with the editor supplied
 * when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShadeContoursAction implements ActionListener
{
   final PaletteEditor editor;

  ShadeContoursAction (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void actionPerformed(ActionEvent evt)
   {
      PaletteEditor.setContourShading(editor, evt);
   }
}
