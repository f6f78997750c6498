/*
 * Passes each change event to PaletteEditor.onLineWidthChanged, together with the editor supplied
 * when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LineWidthChange implements ChangeListener
{
   final PaletteEditor editor;

  LineWidthChange (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void stateChanged(ChangeEvent evt)
   {
      PaletteEditor.onLineWidthChanged(editor, evt);
   }
}
