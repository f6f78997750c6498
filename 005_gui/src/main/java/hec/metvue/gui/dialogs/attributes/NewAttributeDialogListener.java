package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to NewAttributeDialog.performAction together with the dialog it was built
 * for.
 */
class NewAttributeDialogListener implements ActionListener {

    final NewAttributeDialog dialog;

    NewAttributeDialogListener(NewAttributeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NewAttributeDialog.performAction(dialog, e);
    }
}
