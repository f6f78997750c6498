/*
 * Runnable that zooms a map panel to a lat/lon box by having the panel's settings fire zoom events
 * with that box and a false flag.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.primitives.LatLonBox;

class ZoomToMapTask implements Runnable {
    final MapPanel mapPanel;
    final LatLonBox target;
    final ServerImpl owner;

    ZoomToMapTask(ServerImpl owner, MapPanel panel, LatLonBox target)  {
        this.owner = owner;
        this.mapPanel = panel;
        this.target = target;
    }

    public void run() {
        // the zoom event is fired twice
        mapPanel.getMapPanelSettings().fireZoomToMapEvent(target, false);
        mapPanel.getMapPanelSettings().fireZoomToMapEvent(target, false);
    }
}
