/*
 * Calls SavePolygonAveragesPanel.forwardWriteToScreenChanged with the stored panel for every
 * action event received, keeping no other state.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WriteToScreenListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    WriteToScreenListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardWriteToScreenChanged(panel, e);
    }
}
