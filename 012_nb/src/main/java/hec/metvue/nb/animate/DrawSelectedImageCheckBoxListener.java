/*
 * Routes every action event, with the panel given at construction, to the static
 * AnimateImagesPanel.onDrawSelectedAction; the listener keeps no other state.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawSelectedImageCheckBoxListener
        implements ActionListener {

    DrawSelectedImageCheckBoxListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AnimateImagesPanel.onDrawSelectedAction(panel, event);
    }
    final AnimateImagesPanel panel;
}
