/*
 * Each action event goes to the static GeographicPanel.relayDatumChanged along with the panel
 * given at construction; the listener keeps no other state.
 */
package hec.metvue.gui.dialogs.coordsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays datum selections to GeographicPanel.
 */
class GeographicActionListener implements ActionListener {
    final GeographicPanel panel;

    GeographicActionListener(GeographicPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GeographicPanel.relayDatumChanged(panel, e);
    }
}
