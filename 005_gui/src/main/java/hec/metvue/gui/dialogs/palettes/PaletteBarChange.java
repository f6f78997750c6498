/*
 * Passes every property change it receives, whatever the property name, to
 * PaletteEditor.onPaletteBarPropertyChange, together with the editor this listener holds.
 */
package hec.metvue.gui.dialogs.palettes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PaletteBarChange implements PropertyChangeListener
{
   final PaletteEditor editor;

  PaletteBarChange (PaletteEditor editor)
   {
      this.editor = editor;
   }

  @Override
   public void propertyChange(PropertyChangeEvent evt)
   {
      PaletteEditor.onPaletteBarPropertyChange(editor, evt);
   }
}
