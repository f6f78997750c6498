/*
 * Relays the apply button's action events to StudyToolbar's static handler, together with the
 * toolbar that owns the button.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonActionListener implements ActionListener {
  final StudyToolbar toolbar;

  ApplyButtonActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the apply button's handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.applyButtonActionPerformed(toolbar, evt);
  }
}
