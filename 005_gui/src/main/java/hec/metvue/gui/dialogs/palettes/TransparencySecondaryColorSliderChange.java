/*
 * Passes each change event from its source to PaletteEditor.onSecondaryOpacitySliderChanged,
 * together with the editor supplied when this listener was constructed.
 */
package hec.metvue.gui.dialogs.palettes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TransparencySecondaryColorSliderChange implements ChangeListener
{
   final PaletteEditor editor;

  TransparencySecondaryColorSliderChange (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void stateChanged(ChangeEvent evt)
   {
      PaletteEditor.onSecondaryOpacitySliderChanged(editor, evt);
   }
}
