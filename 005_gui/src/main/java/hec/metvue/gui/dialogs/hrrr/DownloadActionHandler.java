package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the download button's actions to the dialog's handler; holds no state of its own.
 */
class DownloadActionHandler
  implements ActionListener
{
  DownloadActionHandler(HrrrSelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  public void actionPerformed(ActionEvent e)
  {
    // The static relay reaches the dialog's private download handling. The event is passed
    // unchanged.
    HrrrSelectionDialog.relayDownloadAction(dialog, e);
  }
}
