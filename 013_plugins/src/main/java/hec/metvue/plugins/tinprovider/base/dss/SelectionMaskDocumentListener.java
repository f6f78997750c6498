/*
 * Keeps the read settings' selection mask in step with a document. On each insert, remove or
 * attribute change, it rebuilds the mask with null in both time slots, stores it and refreshes the
 * path list.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import javax.swing.event.DocumentListener;

class SelectionMaskDocumentListener implements DocumentListener {
   
    final DssPathSelectionEditor editor;
    
    public void insertUpdate(javax.swing.event.DocumentEvent e) {
        // Built with null in the last two slots, where DssPathLoader may pass "*" when filtering
        // by timespan.
        DssPathSelectionEditor.getReadSettings(editor).setSelectionMask(DssPathSelectionEditor.buildSelectionMask(editor, false, null, null));
        // Each document event triggers a refresh, so typing a word refreshes the paths once per
        // keystroke.
        editor.refreshPaths();
    }
    
    public void removeUpdate(javax.swing.event.DocumentEvent e) {
        DssPathSelectionEditor.getReadSettings(editor).setSelectionMask(DssPathSelectionEditor.buildSelectionMask(editor, false, null, null));
        editor.refreshPaths();
    }
    
    public void changedUpdate(javax.swing.event.DocumentEvent e) {
        DssPathSelectionEditor.getReadSettings(editor).setSelectionMask(DssPathSelectionEditor.buildSelectionMask(editor, false, null, null));
        editor.refreshPaths();
    }
    
    private SelectionMaskDocumentListener(DssPathSelectionEditor dssPathSelectionEditor) {
        super();
        editor = dssPathSelectionEditor;
    }
    
    SelectionMaskDocumentListener(DssPathSelectionEditor dssPathSelectionEditor, EditorAddPathListener editorAddPathListener) {
        this(dssPathSelectionEditor);
    }
}
