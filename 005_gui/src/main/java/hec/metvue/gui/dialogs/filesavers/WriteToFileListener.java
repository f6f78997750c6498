/*
 * Passes each action event to SavePolygonAveragesPanel.forwardWriteToFileChanged together with the
 * panel reference this listener was built with.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WriteToFileListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    WriteToFileListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardWriteToFileChanged(panel, e);
    }
}
