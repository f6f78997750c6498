package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to PointEditor.performAction together with the editor it was built for.
 */
class PointEditorListener implements ActionListener {

    final PointEditor editor;

    PointEditorListener(PointEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PointEditor.performAction(editor, e);
    }
}
