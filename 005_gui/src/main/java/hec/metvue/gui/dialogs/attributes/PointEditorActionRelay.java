package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning point editor.
 */
class PointEditorActionRelay implements ActionListener {

    final PointEditor pointEditor;

    PointEditorActionRelay(PointEditor pointEditor) {
        this.pointEditor = pointEditor;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Hands the event to a static entry point on the editor, since the handler it reaches is
        // private to that class.
        PointEditor.forwardActionEvent(pointEditor, evt);
    }
}
