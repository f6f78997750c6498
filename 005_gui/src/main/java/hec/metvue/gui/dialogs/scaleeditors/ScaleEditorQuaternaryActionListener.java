package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this button's action to ScaleEditor.dispatchDeleteScale, which deletes the current
 * scale.
 */
class ScaleEditorQuaternaryActionListener implements ActionListener {
   final ScaleEditor editor;

   ScaleEditorQuaternaryActionListener( ScaleEditor editor ) {
      super();
      this.editor = editor;
   }

   public void actionPerformed( ActionEvent event ) {
      ScaleEditor.dispatchDeleteScale( this.editor, event );
   }
}
