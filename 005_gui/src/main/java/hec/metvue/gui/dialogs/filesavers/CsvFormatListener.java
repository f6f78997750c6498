/*
 * Action listener that hands each event and its stored panel to
 * SavePolygonAveragesPanel.forwardCsvFormatChanged and does nothing else itself.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CsvFormatListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    CsvFormatListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardCsvFormatChanged(panel, e);
    }
}
