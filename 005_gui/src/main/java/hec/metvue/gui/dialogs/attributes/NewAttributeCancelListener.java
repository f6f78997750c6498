package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button's actions to NewAttributeDialog.onCancelPressed together with the
 * dialog it was built for.
 */
class NewAttributeCancelListener implements ActionListener {

    /**
     * NewAttributeDialog.initComponents builds this listener with the dialog itself, so Cancel
     * always closes the dialog that owns the button.
     */
    final NewAttributeDialog dialog;

    NewAttributeCancelListener(NewAttributeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NewAttributeDialog.onCancelPressed(dialog, e);
    }
}
