/*
 * Action listener that relays each event to
 * SavePolygonAveragesPanel.forwardOverrideTimezoneClicked, along with the panel captured when the
 * listener was built.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OverrideTimezoneListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    OverrideTimezoneListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardOverrideTimezoneClicked(panel, e);
    }
}
