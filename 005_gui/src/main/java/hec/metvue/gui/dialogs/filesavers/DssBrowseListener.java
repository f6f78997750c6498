/*
 * Passes each action event to SavePolygonAveragesPanel.forwardBrowseDss along with the panel
 * reference supplied when this listener was built.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DssBrowseListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    DssBrowseListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardBrowseDss(panel, e);
    }
}
