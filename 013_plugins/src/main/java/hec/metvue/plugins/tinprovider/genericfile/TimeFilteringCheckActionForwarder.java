package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that passes its action events to GenericFileSelectionEditor.jCheckEnableTimeFilteringActionPerformed for the
 * editor it holds.
 */
class TimeFilteringCheckActionForwarder implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The handler is static, so the editor must be passed explicitly; it is the one given to
        // this listener's constructor.
        GenericFileSelectionEditor.jCheckEnableTimeFilteringActionPerformed(this.editor, evt);
    }

    TimeFilteringCheckActionForwarder(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
