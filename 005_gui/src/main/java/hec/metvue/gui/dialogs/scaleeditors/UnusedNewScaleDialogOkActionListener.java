package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the OK button's action to the owning NewScaleDialog through its static accessOk hook.
 */
class UnusedNewScaleDialogOkActionListener implements ActionListener {
   /**
    * The dialog that receives the OK action; bound once in the constructor.
    */
   final NewScaleDialog dialog;

   /**
    * The dialog is the only state; the listener keeps nothing between actions.
    */
   UnusedNewScaleDialogOkActionListener( NewScaleDialog dialog ) {
      super();
      this.dialog = dialog;
   }

   public void actionPerformed( ActionEvent event ) {
      // The event is passed through unchanged, so the dialog sees the original source and command.
      NewScaleDialog.accessOk( this.dialog, event );
   }
}
