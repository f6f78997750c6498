package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudyToolbarFourthActionListener implements ActionListener {
  final StudyToolbar toolbar;

  StudyToolbarFourthActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the toolbar's fourth action handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.fourthActionPerformed(toolbar, evt);
  }
}
