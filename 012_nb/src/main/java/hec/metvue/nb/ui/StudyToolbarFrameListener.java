/*
 * When the study toolbar's map frame closes, it unregisters the toolbar as a property listener on
 * that frame's image editor, then clears the frame and refreshes the toolbar.
 */
package hec.metvue.nb.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class StudyToolbarFrameListener extends InternalFrameAdapter {
  final StudyToolbar toolbar;

  StudyToolbarFrameListener(StudyToolbar owner) {
    this.toolbar = owner;
  }

  public void internalFrameClosed(InternalFrameEvent e) {
    // The check skips the removal when no map frame is set.
    if (StudyToolbar.getMapFrame(toolbar) != null) {
      StudyToolbar.getMapFrame(toolbar).getMapPanel().getImageEditor().removePropertyChangeListener(toolbar);
    }
    StudyToolbar.setMapFrame(toolbar, null);
    StudyToolbar.refreshFromOwner(toolbar);
  }
}
