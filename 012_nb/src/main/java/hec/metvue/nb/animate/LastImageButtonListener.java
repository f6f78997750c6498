/*
 * Routes every action event, along with the panel given at construction, to the static
 * AnimateImagesPanel.onLastAction, which does the work.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LastImageButtonListener
        implements ActionListener {

    LastImageButtonListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event ) {
        AnimateImagesPanel.onLastAction(panel, event);
    }
    final AnimateImagesPanel panel;
}
