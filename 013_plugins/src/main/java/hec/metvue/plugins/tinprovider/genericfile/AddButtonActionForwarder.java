package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.addButtonActionPerformed for
 * the editor it holds.
 */
class AddButtonActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        GenericFileSelectionEditor.addButtonActionPerformed(this.editor, evt);
    }

    /**
     * The editor is stored as given, and the handler receives it unchecked, together with the
     * event.
     */
    AddButtonActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
