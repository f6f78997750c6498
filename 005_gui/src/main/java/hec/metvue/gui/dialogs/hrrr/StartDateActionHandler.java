package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the start date combo box's actions to the dialog's handler; holds no state of its own.
 */
class StartDateActionHandler
  implements ActionListener
{
  StartDateActionHandler(HrrrSelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  public void actionPerformed(ActionEvent e)
  {
    // Fires on each combo box action, including programmatic selection changes. The event is
    // passed unchanged.
    HrrrSelectionDialog.relayStartDateAction(dialog, e);
  }
}
