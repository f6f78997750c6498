package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the OK button's action events to NewAttributeDialog.onOKPressed, together with the dialog
 * it was built for.
 */
class NewAttributeOkForwarder implements ActionListener {
  /**
   * NewAttributeDialog.initComponents builds this with the dialog itself, so OK reaches the dialog
   * that owns the button.
   */
  final NewAttributeDialog dialog;
  NewAttributeOkForwarder(NewAttributeDialog dialog) { this.dialog=dialog; }

  @Override public void actionPerformed(ActionEvent event) {
    NewAttributeDialog.onOKPressed(dialog, event);
  }
}
