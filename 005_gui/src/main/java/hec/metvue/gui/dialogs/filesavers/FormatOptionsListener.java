/*
 * Action listener that calls SavePolygonAveragesPanel.forwardFormatOptionsChanged with the panel
 * fixed at construction and each event it receives, and nothing more.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatOptionsListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    FormatOptionsListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardFormatOptionsChanged(panel, e);
    }
}
