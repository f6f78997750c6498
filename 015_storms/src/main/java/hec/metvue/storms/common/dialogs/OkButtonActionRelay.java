/*
 * Listener that passes every action event it receives unchanged to PatternEditorDialog.okPressed,
 * along with the dialog captured when the relay was constructed.
 */
package hec.metvue.storms.common.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonActionRelay implements ActionListener {
    final PatternEditorDialog dialog;
    
    OkButtonActionRelay(PatternEditorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent arg0) {
        PatternEditorDialog.okPressed(dialog, arg0);
    }
}
