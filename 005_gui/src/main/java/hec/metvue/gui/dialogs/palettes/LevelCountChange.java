/*
 * Passes each change event to PaletteEditor.onLevelCountChanged, together with the editor supplied
 * when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LevelCountChange implements ChangeListener
{
   final PaletteEditor editor;

  LevelCountChange (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void stateChanged(ChangeEvent evt)
   {
      PaletteEditor.onLevelCountChanged(editor, evt);
   }
}
