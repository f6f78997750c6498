package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards this button's action to ScaleEditor.dispatchNewScale, which starts a new scale.
 */
class NewScaleActionListener implements ActionListener {
   /**
    * The editor in which a new scale is started; bound in the constructor.
    */
   final ScaleEditor editor;

   NewScaleActionListener( ScaleEditor editor ) {
      super();
      this.editor = editor;
   }

   public void actionPerformed( ActionEvent event ) {
      // The static method receives the editor and the unchanged event.
      ScaleEditor.dispatchNewScale( this.editor, event );
   }
}
