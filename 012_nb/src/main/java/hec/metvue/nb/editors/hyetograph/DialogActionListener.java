package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to HyetographTreeViewDialog.handleAction for its dialog.
 */
class DialogActionListener
  implements ActionListener
{
  final HyetographTreeViewDialog dialog;

  DialogActionListener(HyetographTreeViewDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    HyetographTreeViewDialog.handleOkAction(this.dialog, e);
  }
}
