/*
 * Relays the delete-pattern button's action events to PatternEditorForm.forwardDeletePattern,
 * passing along the form given at construction and the unchanged event.
 */
package hec.metvue.storms.common.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeletePatternButtonActionRelay implements ActionListener {
    final PatternEditorForm form;

    DeletePatternButtonActionRelay(PatternEditorForm form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PatternEditorForm.forwardDeletePattern(this.form, event);
    }
}
