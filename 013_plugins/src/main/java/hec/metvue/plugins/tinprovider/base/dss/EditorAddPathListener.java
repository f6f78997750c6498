package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionEditor#addPath(DssPathSelectionEditor, ActionEvent)}
 */
class EditorAddPathListener implements ActionListener {

    /**
     * The editor is bound at construction, so one listener instance serves exactly one editor.
     */
    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #EditorAddPathListener(DssPathSelectionEditor)}
     * @param editor the {@link DssPathSelectionEditor} this listener is attached to
     */
    EditorAddPathListener(DssPathSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static add-path handler, so the editing logic stays in the editor
        // class.
        DssPathSelectionEditor.addPath(this.editor, e);
    }
}
