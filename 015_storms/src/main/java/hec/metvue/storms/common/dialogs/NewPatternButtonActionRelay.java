/*
 * Relays the new-pattern button's action events to PatternEditorForm.forwardNewPattern, passing
 * along the form given at construction and the unchanged event.
 */
package hec.metvue.storms.common.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewPatternButtonActionRelay implements ActionListener {
    final PatternEditorForm form;

    NewPatternButtonActionRelay(PatternEditorForm form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PatternEditorForm.forwardNewPattern(this.form, event);
    }
}
