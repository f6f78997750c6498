package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionEditor#filter(DssPathSelectionEditor, ActionEvent)}
 */
class EditorFilterListener implements ActionListener {

    /**
     * The editor is bound at construction, so one listener instance serves exactly one editor.
     */
    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #EditorFilterListener(DssPathSelectionEditor)}
     * @param editor the {@link DssPathSelectionEditor} this listener is attached to
     */
    EditorFilterListener(DssPathSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static filter handler, so the filtering logic stays in the editor
        // class.
        DssPathSelectionEditor.filter(this.editor, e);
    }
}
