/*
 * Cleans up a map internal frame as it begins closing. It saves settings, shuts the map panel
 * down, marks the panel settings inactive, removes the panel as a TIN status listener and clears
 * the TIN grid.
 */
package hec.metvue.nb.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class MapInternalFrameListener extends InternalFrameAdapter {
  final MapInternalFrame frame;

  MapInternalFrameListener(MapInternalFrame owner) {
    this.frame = owner;
  }

  public void internalFrameClosing(InternalFrameEvent e) {
    super.internalFrameClosing(e);
    frame.saveSettings();
    frame.getMapPanel().shutdown();
    frame.getMapPanelSettings().setActive(false);
    frame.getMapPanelSettings().getTinProviderManager().removeStatusEventListener(frame.getMapPanel());
    frame.getMapPanelSettings().getTinProviderManager().setTinGrid(null, true, false);
  }

  public void internalFrameClosed(InternalFrameEvent e) {
    // The closed event only defers to the adapter; all the cleanup is done in the closing handler.
    super.internalFrameClosed(e);
  }
}
