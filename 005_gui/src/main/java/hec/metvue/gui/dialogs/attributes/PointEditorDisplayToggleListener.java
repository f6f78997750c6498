package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the display attribute check box's actions to PointEditor.forwardDisplayToggled together
 * with the editor it was built for.
 */
class PointEditorDisplayToggleListener implements ActionListener {

    final PointEditor editor;

    /**
     * The editor is fixed at construction; each PointEditor needs its own listener instance.
     */
    PointEditorDisplayToggleListener(PointEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both the editor and the event are passed on unchanged; all handling lives in
        // PointEditor.
        PointEditor.forwardDisplayToggled(editor, e);
    }
}
