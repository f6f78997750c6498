/*
 * Keeps the editor's read options in step with the file-mask text field. On every insert, remove
 * or attribute change it splits the field's full text into a search location and a selection mask,
 * then tells the editor that the mask changed. The options are updated before onFileMaskChanged
 * runs, so that call sees the new location and mask.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FileFilterDocumentListener implements DocumentListener {

    @Override
    public void insertUpdate(DocumentEvent event) {
        this.updateSearchLocation(event);
        this.editor.onFileMaskChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        this.updateSearchLocation(event);
        this.editor.onFileMaskChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        this.updateSearchLocation(event);
        this.editor.onFileMaskChanged();
    }

    private void updateSearchLocation(DocumentEvent event) {
        try {
            String text = event.getDocument().getText(0, event.getDocument().getLength());
            File file = new File(text);
            // An existing directory becomes the search location itself, with an empty mask; any
            // other text, such as a folder path followed by "*.rf", gives that folder as the
            // location and "*.rf" as the mask, and a bare name has a null parent.
            if (file.isDirectory()) {
                GenericFileSelectionEditor.getReadOptions(this.editor).setSearchLocation(file.getCanonicalPath());
                GenericFileSelectionEditor.getReadOptions(this.editor).setSelectionMask("");
            }
            else {
                GenericFileSelectionEditor.getReadOptions(this.editor).setSearchLocation(file.getParent());
                GenericFileSelectionEditor.getReadOptions(this.editor).setSelectionMask(file.getName());
            }
        }
        catch (Exception e) {
            // A failure such as an IOException from getCanonicalPath is logged as a warning; with
            // assertions enabled the assert then throws an AssertionError.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                    "DocumentEvent processing error in tinfile text field processing");
            assert false : "error in TinFileSelectionEditor FileFilterDocumentListener internal " +
                    "class";
        }

    }

    FileFilterDocumentListener(GenericFileSelectionEditor editor) {
        this.editor = editor;
    }

    final GenericFileSelectionEditor editor;

}
