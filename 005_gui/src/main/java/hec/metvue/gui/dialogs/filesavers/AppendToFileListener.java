/*
 * Relays each action event to SavePolygonAveragesPanel.forwardAppendToFileChanged, passing along
 * the panel this listener was created with.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppendToFileListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    AppendToFileListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardAppendToFileChanged(panel, e);
    }
}
