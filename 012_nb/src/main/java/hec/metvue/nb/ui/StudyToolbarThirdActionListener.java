package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudyToolbarThirdActionListener implements ActionListener {
  final StudyToolbar toolbar;

  StudyToolbarThirdActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the toolbar's third action handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.thirdActionPerformed(toolbar, evt);
  }
}
