/*
 * Routes all three document callbacks (insert, remove and attribute change) to
 * TinFileProjectionPanel.refreshSampleFilename with the stored panel, so any kind of edit to the
 * watched document triggers the same refresh.
 */
package hec.metvue.plugins.tinprovider.base.file;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Notifies the panel whenever the document changes.
 */
class PanelDocumentListener implements DocumentListener {

    final TinFileProjectionPanel panel;

    PanelDocumentListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void insertUpdate(DocumentEvent evt) {
        TinFileProjectionPanel.refreshSampleFilename(panel);
    }

    @Override
    public void removeUpdate(DocumentEvent evt) {
        TinFileProjectionPanel.refreshSampleFilename(panel);
    }

    @Override
    public void changedUpdate(DocumentEvent evt) {
        TinFileProjectionPanel.refreshSampleFilename(panel);
    }
}
