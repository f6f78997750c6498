package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's sixth action handler, so the handling logic stays inside
 * the editor.
 */
class EditorActionListenerSix implements ActionListener {
    final /* synthetic */ DssPathSelectionEditor this$0;
    
    EditorActionListenerSix(DssPathSelectionEditor dssPathSelectionEditor) {
        this$0 = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        DssPathSelectionEditor.handleEditorActionSix(this$0, event);
    }
}
