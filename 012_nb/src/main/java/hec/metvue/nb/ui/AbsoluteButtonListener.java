/*
 * Forwards each action event from the button it is added to into AnnotationToolbar's static
 * absolute-button handler, together with the toolbar given at construction.
 */
package hec.metvue.nb.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbsoluteButtonListener implements ActionListener {
    final AnnotationToolbar toolbar;

    AbsoluteButtonListener(AnnotationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        AnnotationToolbar.onAbsoluteButtonAction(toolbar, evt);
    }
}
