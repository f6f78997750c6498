package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's seventh action handler, so the handling logic stays
 * inside the editor.
 */
class EditorActionListenerSeven implements ActionListener {
    final /* synthetic */ DssPathSelectionEditor this$0;
    
    EditorActionListenerSeven(DssPathSelectionEditor dssPathSelectionEditor) {
        this$0 = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        DssPathSelectionEditor.handleEditorActionSeven(this$0, event);
    }
}
