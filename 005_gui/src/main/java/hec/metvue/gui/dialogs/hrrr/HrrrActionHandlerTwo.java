package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the dialog's second action handler; holds no state of its own.
 */
class HrrrActionHandlerTwo
  implements ActionListener
{
  HrrrActionHandlerTwo(HrrrSelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  public void actionPerformed(ActionEvent e)
  {
    HrrrSelectionDialog.handleActionTwo(dialog, e);
  }
}
