package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudyToolbarSecondActionListener implements ActionListener {
  final StudyToolbar toolbar;

  StudyToolbarSecondActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the toolbar's second action handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.secondActionPerformed(toolbar, evt);
  }
}
