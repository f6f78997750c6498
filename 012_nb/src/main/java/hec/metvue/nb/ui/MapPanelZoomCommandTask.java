/*
 * Runnable that replays a zoom on the panel with the region and bounds given at construction. It
 * reads the panel's pending-zoom flag when it runs rather than when it is built, and always passes
 * false last.
 */
package hec.metvue.nb.ui;

import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.BoundingBox;

class MapPanelZoomCommandTask implements Runnable {
    final BoundingBox zoomRegion;
    final LatLonBox zoomBounds;
    final MapPanel panel;

    MapPanelZoomCommandTask(MapPanel panel, BoundingBox zoomRegion, LatLonBox zoomBounds) {
        this.panel = panel;
        this.zoomRegion = zoomRegion;
        this.zoomBounds = zoomBounds;
    }

    @Override
    public void run() {
        panel.processZoomCommand(zoomRegion, zoomBounds, MapPanel.getPendingZoomFlag(panel), false);
    }
}
