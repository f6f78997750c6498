/*
 * Property-change listener that hands each event from the component it is attached to, unchanged,
 * to PatternEditorForm.forwardPropertyChange along with the stored form.
 */
package hec.metvue.storms.common.dialogs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PatternPropertyRelay implements PropertyChangeListener {
    final PatternEditorForm form;
    
    PatternPropertyRelay(PatternEditorForm form) {
        this.form = form;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent arg0) {
        PatternEditorForm.forwardPropertyChange(form, arg0);
    }
}
