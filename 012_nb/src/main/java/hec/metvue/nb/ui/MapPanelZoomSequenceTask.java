/*
 * Steps the panel through an array of bounds in order, zooming to each one and pausing after each
 * so that the whole run takes about five seconds.
 */
package hec.metvue.nb.ui;

import hec.metvue.util.primitives.LatLonBox;

class MapPanelZoomSequenceTask implements Runnable {
    LatLonBox[] bounds;
    final MapPanel panel;

    public MapPanelZoomSequenceTask(MapPanel panel, LatLonBox[] bounds) {
        this.panel = panel;
        this.bounds = bounds;
        throw new IllegalArgumentException("Not ready for prime time");
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < bounds.length; i++) {
                panel.processZoomCommand(bounds[i], true, false);
                try {
                    // With four bounds, each pause is 1250 ms; an empty array skips the loop, so
                    // the division never runs with zero.
                    Thread.sleep(5000 / bounds.length);
                } catch (InterruptedException ex) {
                    // An interrupt during a pause ends the sequence, and the remaining bounds are
                    // not zoomed to.
                    return;
                }
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        }
    }
}
