/*
 * Hands the cancel button's action events to a static handler on HyetographTreeViewDialog,
 * together with the dialog this listener was built for.
 */
package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to HyetographTreeViewDialog.handleCancelAction for its dialog.
 */
class CancelButtonActionListener
  implements ActionListener
{
  /**
   * Set once in the constructor and passed unchanged to every forwarded call.
   */
  final HyetographTreeViewDialog dialog;

  CancelButtonActionListener(HyetographTreeViewDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    HyetographTreeViewDialog.handleCancelAction(this.dialog, e);
  }
}
