package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionEditor#apply(DssPathSelectionEditor, ActionEvent)}
 */
class EditorApplyListener implements ActionListener {

    /**
     * The editor is bound at construction, so one listener instance serves exactly one editor.
     */
    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #EditorApplyListener(DssPathSelectionEditor)}
     * @param editor the {@link DssPathSelectionEditor} this listener is attached to
     */
    EditorApplyListener(DssPathSelectionEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This forwards to the static apply handler, so the apply logic stays in the editor class.
        DssPathSelectionEditor.apply(this.editor, e);
    }
}
