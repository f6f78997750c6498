package hec.metvue.gui.dialogs.hrrr;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-lost events to the dialog's third focus-lost handler, so the dialog keeps the
 * logic.
 */
class HrrrFocusLostHandlerThree
  extends FocusAdapter
{
  HrrrFocusLostHandlerThree(HrrrSelectionDialog dialog)
  {
    super();this.dialog = dialog;
  }
  final HrrrSelectionDialog dialog;
  
  @Override
  public void focusLost(FocusEvent e)
  {
    HrrrSelectionDialog.handleFocusLostThree(dialog, e);
  }
}
