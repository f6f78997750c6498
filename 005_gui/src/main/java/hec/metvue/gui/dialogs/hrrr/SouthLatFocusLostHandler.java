package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards the south latitude field's focus-lost events to the dialog, so the north latitude
 * minimum follows the south value and the dialog keeps the logic.
 */
class SouthLatFocusLostHandler
  extends FocusAdapter
{
  SouthLatFocusLostHandler(HrrrSelectionDialog dialog)
  {
    super();this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  @Override
  public void focusLost(FocusEvent e)
  {
    // Called on every loss of focus, including temporary ones. The dialog's relay decides whether
    // to adjust the north latitude bound.
    HrrrSelectionDialog.relaySouthLatFocusLost(dialog, e);
  }
}
