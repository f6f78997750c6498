/*
 * Clears the annotation toolbar's map frame once its internal frame has closed, and only then asks
 * the toolbar to refresh from its owner.
 */
package hec.metvue.nb.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class AnnotationToolbarFrameListener extends InternalFrameAdapter {
  final AnnotationToolbar toolbar;

  AnnotationToolbarFrameListener(AnnotationToolbar owner) {
    this.toolbar = owner;
  }

  public void internalFrameClosed(InternalFrameEvent e) {
    AnnotationToolbar.setMapFrame(toolbar, null);
    AnnotationToolbar.refreshFromOwner(toolbar);
  }
}
