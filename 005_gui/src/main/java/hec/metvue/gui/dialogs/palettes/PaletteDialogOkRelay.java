/*
 * Sends the OK button's action to PaletteDialog.handleOkAction, which installs the edited
 * palettes, stores the selection and closes the dialog.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaletteDialogOkRelay implements ActionListener {

  final PaletteDialog dialog;

  PaletteDialogOkRelay(final PaletteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(final ActionEvent evt) {
    PaletteDialog.handleOkAction(dialog, evt);
  }
}
