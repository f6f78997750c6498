package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.pasteButtonActionPerformed for
 * the editor it holds.
 */
class PasteButtonActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The handler is static, so the editor is passed explicitly; it is the one given to the
        // constructor and never changes.
        GenericFileSelectionEditor.pasteButtonActionPerformed(this.editor, evt);
    }

    PasteButtonActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
