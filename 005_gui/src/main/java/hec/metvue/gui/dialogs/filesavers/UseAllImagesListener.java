/*
 * Action listener that hands each event and its stored panel to
 * SavePolygonAveragesPanel.forwardUseAllImagesChanged, with no logic of its own.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UseAllImagesListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    UseAllImagesListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardUseAllImagesChanged(panel, e);
    }
}
