/*
 * Hands the OK button's action events to a static handler on HyetographTreeViewDialog, together
 * with the dialog this listener was built for.
 */
package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to HyetographTreeViewDialog.handleOkAction for its dialog.
 */
class OkButtonActionListener
  implements ActionListener
{
  /**
   * Set once in the constructor and passed unchanged to every forwarded call.
   */
  final HyetographTreeViewDialog dialog;

  OkButtonActionListener(HyetographTreeViewDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    HyetographTreeViewDialog.handleOkAction(this.dialog, e);
  }
}
