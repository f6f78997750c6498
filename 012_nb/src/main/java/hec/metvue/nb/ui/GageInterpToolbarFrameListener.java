/*
 * Clears the gage interpolation toolbar's map frame once its internal frame has closed, and only
 * then asks the toolbar to refresh from its owner.
 */
package hec.metvue.nb.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class GageInterpToolbarFrameListener extends InternalFrameAdapter {
  final GageInterpToolbar toolbar;

  GageInterpToolbarFrameListener(GageInterpToolbar owner) {
    this.toolbar = owner;
  }

  public void internalFrameClosed(InternalFrameEvent e) {
    GageInterpToolbar.setMapFrame(toolbar, null);
    GageInterpToolbar.refreshFromOwner(toolbar);
  }
}
