/*
 * Forwards every action event to SavePolygonAveragesPanel.forwardOverrideAChanged, passing the
 * panel this listener was constructed with as the target instance.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OverrideAChangedListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    OverrideAChangedListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardOverrideAChanged(panel, e);
    }
}
