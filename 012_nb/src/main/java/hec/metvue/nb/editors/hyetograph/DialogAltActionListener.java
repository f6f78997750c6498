package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to HyetographTreeViewDialog.handleAltAction for its dialog.
 */
class DialogAltActionListener
  implements ActionListener
{
  final HyetographTreeViewDialog dialog;

  DialogAltActionListener(HyetographTreeViewDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    HyetographTreeViewDialog.handleCancelAction(this.dialog, e);
  }
}
