package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.jRadioButtonStaticActionPerformed for the
 * editor it holds.
 */
class StaticRadioActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The editor is set once in the constructor, so every event reaches the handler with that
        // same editor.
        GenericFileSelectionEditor.jRadioButtonStaticActionPerformed(this.editor, evt);
    }

    StaticRadioActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
