/*
 * Hands each action event to SavePolygonAveragesPanel.forwardMissingOrdinalsChanged, naming the
 * panel stored at construction so the static method reaches its instance.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MissingOrdinalsListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    MissingOrdinalsListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardMissingOrdinalsChanged(panel, e);
    }
}
