package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.jCheckEnableDurationFilteringActionPerformed for the
 * editor it holds.
 */
class DurationFilteringCheckActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // A check box fires this after its selection has already toggled, so the handler sees the
        // new state.
        GenericFileSelectionEditor.jCheckEnableDurationFilteringActionPerformed(this.editor, evt);
    }

    DurationFilteringCheckActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
