package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards the west longitude field's focus-lost events to the dialog, so the east longitude
 * minimum follows the west value and the dialog keeps the logic.
 */
class WestLonFocusLostHandler
  extends FocusAdapter
{
  WestLonFocusLostHandler(HrrrSelectionDialog dialog)
  {
    super();this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  @Override
  public void focusLost(FocusEvent e)
  {
    // Called on every loss of focus, including temporary ones. The dialog's relay decides whether
    // to adjust the east longitude bound.
    HrrrSelectionDialog.relayWestLonFocusLost(dialog, e);
  }
}
