/*
 * Relays clicks on the study toolbar's Reset button to its static handler, passing along the
 * toolbar it was given at construction.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonActionListener implements ActionListener {
  final StudyToolbar toolbar;

  ResetButtonActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the reset button's handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.resetButtonActionPerformed(toolbar, evt);
  }
}
