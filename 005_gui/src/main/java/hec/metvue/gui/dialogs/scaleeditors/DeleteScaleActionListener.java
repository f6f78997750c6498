package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this button's action to ScaleEditor.dispatchDeleteScale, which deletes the current
 * scale.
 */
class DeleteScaleActionListener implements ActionListener {
   /**
    * Bound once, so deletions always affect this editor's current scale.
    */
   final ScaleEditor editor;

   DeleteScaleActionListener( ScaleEditor editor ) {
      super();
      this.editor = editor;
   }

   public void actionPerformed( ActionEvent event ) {
      // The static method receives the editor explicitly, and the event unchanged.
      ScaleEditor.dispatchDeleteScale( this.editor, event );
   }
}
