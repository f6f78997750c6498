/*
 * Forwards each action event from the button it is added to into AnnotationToolbar's static
 * relative-button handler, together with the toolbar given at construction.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RelativeButtonListener implements ActionListener {
    final AnnotationToolbar toolbar;

    RelativeButtonListener(AnnotationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        AnnotationToolbar.onRelativeButtonAction(toolbar, evt);
    }
}
