/*
 * Passes focus loss on a component to a static handler on the selection editor, handing it the
 * editor held since construction together with the focus event.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectionEditorFocusLostAdapter extends FocusAdapter {
    SelectionEditorFocusLostAdapter(GenericFileSelectionEditor fileselectioneditor) {
        editor = fileselectioneditor;
    }

    public void focusLost(FocusEvent focusevent) {
        GenericFileSelectionEditor.onEditorFocusLost(editor, focusevent);
    }

    final GenericFileSelectionEditor editor;
}
