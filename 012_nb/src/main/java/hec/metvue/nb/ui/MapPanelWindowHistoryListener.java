/*
 * Records the map's view history. When a background paint finishes with an old value of TRUE, the
 * current lat/lon bounds are added to the panel's window ring buffer unless they equal its newest
 * entry. Any other finish clears the buffer's ignore-next-add state.
 */
package hec.metvue.nb.ui;

import hec.metvue.util.primitives.LatLonBox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

class MapPanelWindowHistoryListener implements PropertyChangeListener {
    final MapPanel panel;

    MapPanelWindowHistoryListener(MapPanel panel) {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The name is compared by calling equals on it, so an event with a null name throws here.
        if (evt.getPropertyName().equals("backgroundpaintfinished")) {
            if ((evt.getOldValue() != null) && (evt.getOldValue() instanceof Boolean) && (Boolean.TRUE.equals(evt.getOldValue()))) {
                Map.Entry el = panel.getWindowRingBuffer().peek();
                // The peeked entry's key is cast to LatLonBox and compared with equals, so
                // repeated paints of one view add no duplicate entries.
                if ((el == null) || (!((LatLonBox) el.getKey()).equals(panel.getCurrentLLBounds()))) {
                    panel.getWindowRingBuffer().addTxn(panel.getCurrentLLBounds(), true);
                }
            } else {
                panel.getWindowRingBuffer().clearIgnoreNextAdd();
            }
        }
    }
}
