package hec.metvue.plugins.tinprovider.base.dss;

import javax.swing.event.DocumentListener;

/**
 * On every edit of the document, rebuilds the selection mask, stores it in the read settings, and
 * starts a path refresh.
 */
class SelectionMaskDocumentListener implements DocumentListener {
   
    final /* synthetic */ DssPathSelectionEditor this$0;
    
    public void insertUpdate(javax.swing.event.DocumentEvent e) {
        DssPathSelectionEditor.getReadSettings(this$0).setSelectionMask(DssPathSelectionEditor.buildSelectionMask(this$0, false, null, null));
        this$0.refreshPaths();
    }
    
    public void removeUpdate(javax.swing.event.DocumentEvent e) {
        DssPathSelectionEditor.getReadSettings(this$0).setSelectionMask(DssPathSelectionEditor.buildSelectionMask(this$0, false, null, null));
        this$0.refreshPaths();
    }
    
    public void changedUpdate(javax.swing.event.DocumentEvent e) {
        DssPathSelectionEditor.getReadSettings(this$0).setSelectionMask(DssPathSelectionEditor.buildSelectionMask(this$0, false, null, null));
        this$0.refreshPaths();
    }
    
    private SelectionMaskDocumentListener(DssPathSelectionEditor dssPathSelectionEditor) {
        super();
        this$0 = dssPathSelectionEditor;
    }
    
    /**
     * The second argument is not used; this constructor only gives other classes in the package
     * access to the private one.
     */
    SelectionMaskDocumentListener(DssPathSelectionEditor dssPathSelectionEditor, EditorAddPathListener editorAddPathListener) {
        this(dssPathSelectionEditor);
    }
}
