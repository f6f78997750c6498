package hec.metvue.nb.ui;

import hec.metvue.util.primitives.LatLonBounds;
import hec.metvue.util.primitives.MapExtent;

/**
 * The pending-zoom flag is read when the task runs, not when it is built; the last argument is
 * false.
 */
class MapPanelZoomCommandTask implements Runnable {
    final MapExtent zoomRegion;
    final LatLonBounds zoomBounds;
    final MapPanel panel;

    MapPanelZoomCommandTask(MapPanel panel, MapExtent zoomRegion, LatLonBounds zoomBounds) {
        this.panel = panel;
        this.zoomRegion = zoomRegion;
        this.zoomBounds = zoomBounds;
    }

    @Override
    public void run() {
        panel.processZoomCommand(zoomRegion, zoomBounds, MapPanel.getPendingZoomFlag(panel), false);
    }
}
