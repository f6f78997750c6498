package hec.metvue.storms.common.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the OK button to PatternEditorDialog.okPressed.
 */
class DialogActionRelay implements ActionListener {
    final PatternEditorDialog dialog;
    
    DialogActionRelay(PatternEditorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent arg0) {
        PatternEditorDialog.okPressed(dialog, arg0);
    }
}
