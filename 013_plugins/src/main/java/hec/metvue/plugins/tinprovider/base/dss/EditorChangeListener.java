package hec.metvue.plugins.tinprovider.base.dss;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the editor's state-changed handler, so the handling logic stays inside
 * the editor.
 */
class EditorChangeListener implements ChangeListener {
    final /* synthetic */ DssPathSelectionEditor this$0;
    
    EditorChangeListener(DssPathSelectionEditor dssPathSelectionEditor) {
        this$0 = dssPathSelectionEditor;
    }
    
    public void stateChanged(ChangeEvent event) {
        DssPathSelectionEditor.handleEditorStateChanged(this$0, event);
    }
}
