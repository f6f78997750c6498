package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards the east longitude field's focus-lost events to the dialog, so the west longitude
 * maximum follows the east value and the dialog keeps the logic.
 */
class EastLonFocusLostHandler
  extends FocusAdapter
{
  EastLonFocusLostHandler(HrrrSelectionDialog dialog)
  {
    super();this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  @Override
  public void focusLost(FocusEvent e)
  {
    // Called on every loss of focus, including temporary ones. The dialog's relay decides whether
    // to adjust the west longitude bound.
    HrrrSelectionDialog.relayEastLonFocusLost(dialog, e);
  }
}
