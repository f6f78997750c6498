package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.jRadioButtonDynamicActionPerformed for the
 * editor it holds.
 */
class DynamicRadioActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // A radio button fires this on every click, even when it is already selected, so repeats
        // can reach the handler.
        GenericFileSelectionEditor.jRadioButtonDynamicActionPerformed(this.editor, evt);
    }

    DynamicRadioActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
