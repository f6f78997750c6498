/*
 * Reacts to each edit of the file-name document, since all three DocumentListener callbacks go
 * through updateSearchLocation. When the text names an existing file, its canonical path becomes
 * the read settings' search location. When the trimmed name differs, ignoring case, from the last
 * one seen, the new name is stored and the saved selection mask is reapplied. Each edit ends by
 * refreshing the visual cues and the path list.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import java.io.File;

import javax.swing.event.DocumentListener;

class SearchLocationDocumentListener implements DocumentListener {
    final DssPathSelectionEditor editor;
    
    public void insertUpdate(javax.swing.event.DocumentEvent evt) {
       updateSearchLocation(evt);
    }
    
    public void removeUpdate(javax.swing.event.DocumentEvent evt) {
        updateSearchLocation(evt);
    }
    
    public void changedUpdate(javax.swing.event.DocumentEvent evt) {
        updateSearchLocation(evt);
    }
        
    private void updateSearchLocation(javax.swing.event.DocumentEvent evt) {
       try {
           // Errors from reading the text or resolving the canonical path are ignored, so a partly
           // typed or missing path leaves the search location as it was.
           String filePath = evt.getDocument().getText(0, evt.getDocument().getLength());
           File file = new File(filePath);
           if (file.isFile()) {
               DssPathSelectionEditor.getReadSettings(editor).setSearchLocation(file.getCanonicalPath());
           }
       } catch (Exception ex) {
           //Do nothing...
       }
       
       try {
           // The comparison ignores case, so changing "A.dss" to "a.dss" does not reapply the
           // mask.
           if (!editor.jTextFieldFileName.getText().trim().equalsIgnoreCase(DssPathSelectionEditor.getLastFileName(editor))) {
               DssPathSelectionEditor.setLastFileName(editor, editor.jTextFieldFileName.getText().trim());
               DssPathSelectionEditor.applySelectionMask(editor, DssPathSelectionEditor.getReadSettings(editor).getSelectionMask());
           }
       } catch (Exception ex) {
           // Any failure here, even a checked exception, propagates unchanged through sneakyThrow
           // and skips the refresh below.
           throw sneakyThrow(ex);
       }
       editor.setVisualCues();
       editor.refreshPaths();
    }
    
    private SearchLocationDocumentListener(DssPathSelectionEditor dssPathSelectionEditor) {
        super();
        editor = dssPathSelectionEditor;
    }
    
    SearchLocationDocumentListener(DssPathSelectionEditor dssPathSelectionEditor, EditorAddPathListener editorAddPathListener) {
        this(dssPathSelectionEditor);
    }

    // Rethrows the given exception unchanged, whether it is checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
