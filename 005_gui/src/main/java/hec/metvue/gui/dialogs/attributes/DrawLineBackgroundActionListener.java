package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the draw line background check box to LineEditor's static handler for the editor given at construction.
 */
class DrawLineBackgroundActionListener implements ActionListener {
    /**
     * Set once at construction; each toggle of the background check box is handled for this line
     * editor.
     */
    final LineEditor editor;

    DrawLineBackgroundActionListener(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LineEditor.forwardDrawLineBackgroundChanged(editor, e);
    }
}
