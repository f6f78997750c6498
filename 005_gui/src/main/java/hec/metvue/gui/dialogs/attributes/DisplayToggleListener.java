package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the display check box to LineEditor's static handler for the editor given at construction.
 */
class DisplayToggleListener implements ActionListener {
    /**
     * Set once at construction; each toggle of the display check box is handled for this line
     * editor.
     */
    final LineEditor editor;

    DisplayToggleListener(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LineEditor.forwardDisplayToggled(editor, e);
    }
}
