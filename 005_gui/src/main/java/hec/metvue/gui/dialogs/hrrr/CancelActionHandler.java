package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the cancel button's actions to the dialog's handler; holds no state of its own.
 */
class CancelActionHandler
  implements ActionListener
{
  CancelActionHandler(HrrrSelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  public void actionPerformed(ActionEvent e)
  {
    // The static relay reaches the dialog's private cancel handling. The event is passed
    // unchanged.
    HrrrSelectionDialog.relayCancelAction(dialog, e);
  }
}
