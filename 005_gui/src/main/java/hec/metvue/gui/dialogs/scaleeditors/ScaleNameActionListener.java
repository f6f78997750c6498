/*
 * Holds one ScaleEditor, fixed at construction, and passes every action event unchanged to its
 * static dispatchScaleSelected hook. It keeps no other state.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this button's action to ScaleEditor.dispatchScaleSelected.
 */
class ScaleNameActionListener implements ActionListener {
   final ScaleEditor editor;

   ScaleNameActionListener( ScaleEditor editor ) {
      super();
      this.editor = editor;
   }

   public void actionPerformed( ActionEvent event ) {
      ScaleEditor.dispatchScaleSelected( this.editor, event );
   }
}
