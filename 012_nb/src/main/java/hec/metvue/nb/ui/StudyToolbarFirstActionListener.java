package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudyToolbarFirstActionListener implements ActionListener {
  final StudyToolbar toolbar;

  StudyToolbarFirstActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the toolbar's first action handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.firstActionPerformed(toolbar, evt);
  }
}
