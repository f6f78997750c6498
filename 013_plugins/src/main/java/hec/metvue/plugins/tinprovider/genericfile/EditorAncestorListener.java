/*
 * Passes only the event for the editor being added to a shown ancestor on to the editor's static
 * handler; moved and removed events do nothing.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class EditorAncestorListener implements AncestorListener {

    @Override
    public void ancestorAdded(AncestorEvent event) {
        GenericFileSelectionEditor.handleAncestorAdded(this.editor, event);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {}

    @Override
    public void ancestorRemoved(AncestorEvent event) {}

    EditorAncestorListener(GenericFileSelectionEditor editorv) {
        this.editor = editorv;
    }

    /**
     * The editor whose handler gets the events; set once by the constructor.
     */
    final GenericFileSelectionEditor editor;
}
