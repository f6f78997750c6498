package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionEditor#selectAll(DssPathSelectionEditor, ActionEvent)}
 */
class EditorSelectAllListener implements ActionListener {

    /**
     * The editor is bound at construction, so one listener instance serves exactly one editor and
     * cannot be retargeted.
     */
    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #EditorSelectAllListener(DssPathSelectionEditor)}
     * @param editor the {@link DssPathSelectionEditor} this listener is attached to
     */
    EditorSelectAllListener(DssPathSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static select-all handler, passing the triggering event unchanged.
        DssPathSelectionEditor.selectAll(this.editor, e);
    }
}
