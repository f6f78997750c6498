package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudyToolbarFifthActionListener implements ActionListener {
  final StudyToolbar toolbar;

  StudyToolbarFifthActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the toolbar's fifth action handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.fifthActionPerformed(toolbar, evt);
  }
}
