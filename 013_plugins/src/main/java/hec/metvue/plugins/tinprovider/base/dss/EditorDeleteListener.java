package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionEditor#delete(DssPathSelectionEditor, ActionEvent)}
 */
class EditorDeleteListener implements ActionListener {

    /**
     * The editor is bound at construction, so one listener instance serves exactly one editor.
     */
    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #EditorDeleteListener(DssPathSelectionEditor)}
     * @param editor the {@link DssPathSelectionEditor} this listener is attached to
     */
    EditorDeleteListener(DssPathSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static delete handler, so the delete logic stays in the editor
        // class.
        DssPathSelectionEditor.delete(this.editor, e);
    }
}
