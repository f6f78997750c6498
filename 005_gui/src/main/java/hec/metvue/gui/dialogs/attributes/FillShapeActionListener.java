package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the fill shape check box to LineEditor's static handler for the editor given at construction.
 */
class FillShapeActionListener implements ActionListener {
    /**
     * Set once at construction; each toggle of the fill check box is handled for this line editor.
     */
    final LineEditor editor;

    FillShapeActionListener(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LineEditor.forwardFillShapeChanged(editor, e);
    }
}
