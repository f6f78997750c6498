package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action from the editor's controls to one static dispatcher, passing along the
 * editor it was built for.
 */
class SelectionEditorAction implements ActionListener {

    final GenericFileSelectionEditor editor;

    SelectionEditorAction(GenericFileSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GenericFileSelectionEditor.dispatchAction(editor, event);

    }
}
