package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.jRadioButtonAggregateTemporallyActionPerformed for the
 * editor it holds.
 */
class AggregateTemporallyRadioActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Radio events arrive on each click, even for the button already selected, so the same
        // choice can reach the handler twice.
        GenericFileSelectionEditor.jRadioButtonAggregateTemporallyActionPerformed(this.editor, evt);
    }

    AggregateTemporallyRadioActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
