/*
 * Relays each action event, together with its stored panel, to
 * SavePolygonAveragesPanel.forwardDurationUnitsChanged; the listener adds no logic of its own.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DurationUnitsListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    DurationUnitsListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardDurationUnitsChanged(panel, e);
    }
}
