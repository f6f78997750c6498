/*
 * Relays the centre button's action events to StudyToolbar's static handler, together with the
 * toolbar that owns the button.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CenterButtonActionListener implements ActionListener {
  final StudyToolbar toolbar;

  CenterButtonActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the centre button's handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.centerButtonActionPerformed(toolbar, evt);
  }
}
