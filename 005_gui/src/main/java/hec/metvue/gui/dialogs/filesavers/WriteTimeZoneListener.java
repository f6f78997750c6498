/*
 * Relays every action event to SavePolygonAveragesPanel.forwardSelectWriteTimeZone, passing the
 * panel captured at construction as the target instance.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WriteTimeZoneListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    WriteTimeZoneListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardSelectWriteTimeZone(panel, e);
    }
}
