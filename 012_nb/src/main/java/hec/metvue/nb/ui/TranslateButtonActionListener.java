/*
 * Relays clicks on the study toolbar's Move toggle to its static handler, which sets or clears the
 * Translate mouse mode to match the toggle.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TranslateButtonActionListener implements ActionListener {
  final StudyToolbar toolbar;

  TranslateButtonActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the move button's handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.translateButtonActionPerformed(toolbar, evt);
  }
}
