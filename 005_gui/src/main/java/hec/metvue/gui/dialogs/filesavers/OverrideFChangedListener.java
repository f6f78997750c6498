/*
 * Passes each action event and its stored panel to
 * SavePolygonAveragesPanel.forwardOverrideFChanged; beyond that call, the listener does nothing.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OverrideFChangedListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    OverrideFChangedListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardOverrideFChanged(panel, e);
    }
}
