/*
 * Relays clicks on the study toolbar's Scale toggle to its static handler, passing along the
 * toolbar it was given at construction.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleButtonActionListener implements ActionListener {
  final StudyToolbar toolbar;

  ScaleButtonActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the scale button's handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.scaleButtonActionPerformed(toolbar, evt);
  }
}
