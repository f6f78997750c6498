/*
 * Change listener that hands each state change, with its event, to DssPathSelectionEditor's static
 * handleEditorStateChanged.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditorChangeListener implements ChangeListener {
    final DssPathSelectionEditor editor;
    
    EditorChangeListener(DssPathSelectionEditor dssPathSelectionEditor) {
        editor = dssPathSelectionEditor;
    }
    
    public void stateChanged(ChangeEvent event) {
        DssPathSelectionEditor.handleEditorStateChanged(editor, event);
    }
}
