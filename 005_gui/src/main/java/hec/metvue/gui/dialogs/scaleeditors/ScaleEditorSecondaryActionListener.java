package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this button's action to ScaleEditor.forwardNewScale, which starts a new scale.
 */
class ScaleEditorSecondaryActionListener implements ActionListener {
   final ScaleEditor editor;

   ScaleEditorSecondaryActionListener( ScaleEditor editor ) {
      super();
      this.editor = editor;
   }

   public void actionPerformed( ActionEvent event ) {
      ScaleEditor.forwardNewScale( this.editor, event );
   }
}
