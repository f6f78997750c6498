package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.sortButtonActionPerformed for
 * the editor it holds.
 */
class SortButtonActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The handler is static and takes the editor explicitly; this instance always passes the
        // editor it was built with.
        GenericFileSelectionEditor.sortButtonActionPerformed(this.editor, evt);
    }

    SortButtonActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
