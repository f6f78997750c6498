package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.jComboDurationIntervalActionPerformed for the
 * editor it holds.
 */
class DurationIntervalComboActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // JComboBox also fires this when the selection is set from code, even with the same item,
        // not only when the user picks one.
        GenericFileSelectionEditor.jComboDurationIntervalActionPerformed(this.editor, evt);
    }

    DurationIntervalComboActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
