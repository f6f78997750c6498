/*
 * Passes every change event to the static state-change handler of the editor it was built with, so
 * that the editor can react to the change.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditorChangeListener implements ChangeListener {

    @Override
    public void stateChanged(ChangeEvent event) {
        GenericFileSelectionEditor.handleStateChanged(this.editor, event);
    }

    EditorChangeListener(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    final GenericFileSelectionEditor editor;
}
