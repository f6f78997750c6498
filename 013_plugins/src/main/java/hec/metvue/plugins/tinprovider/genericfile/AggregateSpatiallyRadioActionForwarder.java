package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.jRadioButtonAggregateSpatiallyActionPerformed for the
 * editor it holds.
 */
class AggregateSpatiallyRadioActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // A radio button fires this on every click, even when it is already selected, so the
        // handler can see repeats.
        GenericFileSelectionEditor.jRadioButtonAggregateSpatiallyActionPerformed(this.editor, evt);
    }

    AggregateSpatiallyRadioActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
