/*
 * On each resize it stops the background paint, sets the map scale's view rectangle to the resized
 * component's bounds, marks the window tool out of range, invalidates the map and repaints.
 */
package hec.metvue.nb.ui;

import hec.map.LocalRect;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MapPanelResizeListener extends ComponentAdapter {
  final MapPanel panel;

  MapPanelResizeListener(MapPanel owner) {
    this.panel = owner;
  }

  public void componentResized(ComponentEvent evt) {
    panel.stopBackgroundPaint();
    Rectangle newRect = evt.getComponent().getBounds();
    panel.getMapScale().setViewRect(new LocalRect(newRect.x, newRect.y, newRect.width, newRect.height));
    panel.setWindowToolInRange(false);
    panel.invalidateMap();
    panel.repaint();
  }
}
