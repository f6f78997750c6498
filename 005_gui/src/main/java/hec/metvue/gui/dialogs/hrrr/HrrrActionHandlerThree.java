package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the dialog's third action handler; holds no state of its own.
 */
class HrrrActionHandlerThree
  implements ActionListener
{
  HrrrActionHandlerThree(HrrrSelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  public void actionPerformed(ActionEvent e)
  {
    HrrrSelectionDialog.handleActionThree(dialog, e);
  }
}
