package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionEditor#copy(DssPathSelectionEditor, ActionEvent)}
 */
class EditorCopyListener implements ActionListener {

    /**
     * The editor is bound at construction, so one listener instance serves exactly one editor.
     */
    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #EditorCopyListener(DssPathSelectionEditor)}
     * @param editor the {@link DssPathSelectionEditor} this listener is attached to
     */
    EditorCopyListener(DssPathSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static copy handler, so the copy logic stays in the editor class.
        DssPathSelectionEditor.copy(this.editor, e);
    }
}
