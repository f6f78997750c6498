package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.readConstraintsButtonActionPerformed for the
 * editor it holds.
 */
class ReadConstraintsButtonActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The static handler needs the editor as an argument; this listener supplies the one bound
        // at construction and adds nothing else.
        GenericFileSelectionEditor.readConstraintsButtonActionPerformed(this.editor, evt);
    }

    ReadConstraintsButtonActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
