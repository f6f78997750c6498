package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the label point check box's action events to the owning point editor.
 */
class LabelPointActionRelay implements ActionListener {

    /**
     * PointEditor.initComponents builds this relay with the editor itself, so the label check box
     * always reaches the editor that owns it.
     */
    final PointEditor pointEditor;

    LabelPointActionRelay(PointEditor pointEditor) {
        this.pointEditor = pointEditor;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Hands the event to a static entry point on the editor, since the handler it reaches is
        // private to that class.
        PointEditor.forwardLabelPointToggled(pointEditor, evt);
    }
}
