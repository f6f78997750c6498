/*
 * Routes each action event to SavePolygonAveragesPanel.forwardBrowsePolygonAverages, supplying the
 * panel held since construction as the instance to act on.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PolygonAveragesBrowseListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    PolygonAveragesBrowseListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardBrowsePolygonAverages(panel, e);
    }
}
