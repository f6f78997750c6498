/*
 * Sends the Cancel button's action to PaletteDialog.handleCancelAction, which records the cancel
 * exit option and disposes the dialog.
 */
package hec.metvue.gui.dialogs.palettes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaletteDialogCancelRelay implements ActionListener {

  final PaletteDialog dialog;

  PaletteDialogCancelRelay(final PaletteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(final ActionEvent evt) {
    PaletteDialog.handleCancelAction(dialog, evt);
  }
}
