package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionEditor#deselectAll(DssPathSelectionEditor, ActionEvent)}
 */
class EditorDeselectListener implements ActionListener {

    /**
     * The editor is bound at construction, so one listener instance serves exactly one editor and
     * cannot be retargeted.
     */
    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #EditorDeselectListener(DssPathSelectionEditor)}
     * @param editor the {@link DssPathSelectionEditor} this listener is attached to
     */
    EditorDeselectListener(DssPathSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static deselect-all handler, passing the triggering event
        // unchanged.
        DssPathSelectionEditor.deselectAll(this.editor, e);
    }
}
