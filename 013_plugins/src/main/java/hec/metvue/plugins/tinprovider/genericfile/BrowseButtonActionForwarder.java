package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.browseButtonActionPerformed for the
 * editor it holds.
 */
class BrowseButtonActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The event is handed on unchanged; the handler decides what it means, and the listener
        // keeps only the editor.
        GenericFileSelectionEditor.browseButtonActionPerformed(this.editor, evt);
    }

    BrowseButtonActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
