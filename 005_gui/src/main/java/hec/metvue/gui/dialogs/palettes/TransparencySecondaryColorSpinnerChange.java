/*
 * Passes each change event from its source to PaletteEditor.onSecondaryOpacitySpinnerChanged,
 * together with the editor supplied when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TransparencySecondaryColorSpinnerChange implements ChangeListener
{
   final PaletteEditor editor;

  TransparencySecondaryColorSpinnerChange (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void stateChanged(ChangeEvent evt)
   {
      PaletteEditor.onSecondaryOpacitySpinnerChanged(editor, evt);
   }
}
