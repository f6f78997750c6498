package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.refreshButtonActionPerformed for
 * the editor it holds.
 */
class RefreshButtonActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The editor is fixed at construction, so every event from this listener reaches the
        // handler with that same editor.
        GenericFileSelectionEditor.refreshButtonActionPerformed(this.editor, evt);
    }

    RefreshButtonActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
