package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionEditor#moveDown(DssPathSelectionEditor, ActionEvent)}
 */
class EditorMoveDownListener implements ActionListener {

    /**
     * The editor is bound at construction, so one listener instance serves exactly one editor and
     * cannot be retargeted.
     */
    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #EditorMoveDownListener(DssPathSelectionEditor)}
     * @param editor the {@link DssPathSelectionEditor} this listener is attached to
     */
    EditorMoveDownListener(DssPathSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static move-down handler, passing the triggering event unchanged.
        DssPathSelectionEditor.moveDown(this.editor, e);
    }
}
