/*
 * Passes each change event from its source to PaletteEditor.onPrimaryOpacitySpinnerChanged,
 * together with the editor supplied when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TransparencyPrimaryColorSpinnerChange implements ChangeListener
{
   final PaletteEditor editor;

  TransparencyPrimaryColorSpinnerChange (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void stateChanged(ChangeEvent evt)
   {
      PaletteEditor.onPrimaryOpacitySpinnerChanged(editor, evt);
   }
}
