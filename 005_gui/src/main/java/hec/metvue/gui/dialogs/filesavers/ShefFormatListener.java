/*
 * Forwards each action event to SavePolygonAveragesPanel.forwardShefFormatChanged along with the
 * panel given when this listener was created.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShefFormatListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    ShefFormatListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardShefFormatChanged(panel, e);
    }
}
