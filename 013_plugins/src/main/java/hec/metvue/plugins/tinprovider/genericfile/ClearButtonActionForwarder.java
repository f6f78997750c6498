package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.clearButtonActionPerformed for the
 * editor it holds.
 */
class ClearButtonActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Each button press reaches the handler with the editor given at construction; no other
        // state is kept.
        GenericFileSelectionEditor.clearButtonActionPerformed(this.editor, evt);
    }

    ClearButtonActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
