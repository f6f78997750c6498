package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's fourth action handler, so the handling logic stays inside
 * the editor.
 */
class EditorActionListenerFour implements ActionListener {
    final /* synthetic */ DssPathSelectionEditor this$0;
    
    EditorActionListenerFour(DssPathSelectionEditor dssPathSelectionEditor) {
        this$0 = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        DssPathSelectionEditor.handleEditorActionFour(this$0, event);
    }
}
