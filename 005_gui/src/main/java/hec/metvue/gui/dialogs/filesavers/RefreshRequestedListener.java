/*
 * Calls SavePolygonAveragesPanel.forwardRefreshRequested with the stored panel for every action
 * event received, keeping no state besides that panel.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshRequestedListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    RefreshRequestedListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardRefreshRequested(panel, e);
    }
}
