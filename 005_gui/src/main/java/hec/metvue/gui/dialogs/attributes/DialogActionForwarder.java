package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the dialog's action events to NewAttributeDialog.onOKPressed, together with the dialog it
 * was built for.
 */
class DialogActionForwarder implements ActionListener {
  final NewAttributeDialog dialog;
  DialogActionForwarder(NewAttributeDialog dialog) { this.dialog=dialog; }

  @Override public void actionPerformed(ActionEvent event) {
    NewAttributeDialog.onOKPressed(dialog, event);
  }
}
