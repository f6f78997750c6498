package hec.metvue.storms.common.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite its name, forwards to PatternEditorDialog.cancelPressed.
 */
class DialogDeleteRelay implements ActionListener {
    final PatternEditorDialog dialog;
    
    DialogDeleteRelay(PatternEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        PatternEditorDialog.cancelPressed(dialog, arg0);
    }
}
