package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudyToolbarSixthActionListener implements ActionListener {
  final StudyToolbar toolbar;

  StudyToolbarSixthActionListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  /**
   * Forwards the event to the toolbar's sixth action handler.
   */
  public void actionPerformed(ActionEvent evt) {
    StudyToolbar.sixthActionPerformed(toolbar, evt);
  }
}
