/*
 * Relays the pattern-name combo box's action events to PatternEditorForm.forwardPatternSelected,
 * passing along the form given at construction and the event.
 */
package hec.metvue.storms.common.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PatternNameComboActionRelay implements ActionListener {
    final PatternEditorForm form;

    PatternNameComboActionRelay(PatternEditorForm form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PatternEditorForm.forwardPatternSelected(this.form, event);
    }
}
