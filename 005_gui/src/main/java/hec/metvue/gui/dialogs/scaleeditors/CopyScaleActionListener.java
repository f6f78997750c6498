package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this button's action to ScaleEditor.dispatchCopyScale, which copies the current scale.
 */
class CopyScaleActionListener implements ActionListener {
   /**
    * The editor whose scale is copied; set once in the constructor.
    */
   final ScaleEditor editor;

   CopyScaleActionListener( ScaleEditor editor ) {
      super();
      this.editor = editor;
   }

   public void actionPerformed( ActionEvent event ) {
      // The event is passed through unchanged along with the editor.
      ScaleEditor.dispatchCopyScale( this.editor, event );
   }
}
