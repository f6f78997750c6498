/*
 * Receives a button's action events and passes each one unchanged to the static cancelPressed
 * method, along with the dialog reference stored at construction; the relay has no state of its
 * own.
 */
package hec.metvue.storms.common.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button to PatternEditorDialog.cancelPressed.
 */
class CancelButtonActionRelay implements ActionListener {
    final PatternEditorDialog dialog;
    
    CancelButtonActionRelay(PatternEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        PatternEditorDialog.cancelPressed(dialog, arg0);
    }
}
