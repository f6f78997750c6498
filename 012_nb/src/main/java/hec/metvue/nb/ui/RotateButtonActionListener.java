/*
 * Relays clicks on the study toolbar's Rotate toggle to its static handler, which sets or clears
 * the Rotate mouse mode to match the toggle.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RotateButtonActionListener implements ActionListener {
  final StudyToolbar toolbar;

  RotateButtonActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the rotate button's handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.rotateButtonActionPerformed(toolbar, evt);
  }
}
