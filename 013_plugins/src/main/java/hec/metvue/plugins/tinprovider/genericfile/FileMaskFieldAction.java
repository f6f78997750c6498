package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes Enter in the editor's file field to the editor's static handler, passing along the
 * editor it was built for.
 */
class FileMaskFieldAction implements ActionListener {

    final GenericFileSelectionEditor editor;

    FileMaskFieldAction(GenericFileSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // JTextField fires this only on Enter, not on each keystroke, so typing alone never
        // reaches the handler.
        GenericFileSelectionEditor.jTextFieldFileMaskActionPerformed(editor, event);

    }
}
