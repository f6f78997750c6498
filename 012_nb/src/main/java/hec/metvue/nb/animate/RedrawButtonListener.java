/*
 * Forwards every action event and the panel given at construction to the static
 * AnimateImagesPanel.onRedrawAction, which does the work.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedrawButtonListener
        implements ActionListener {

    RedrawButtonListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event ) {
        AnimateImagesPanel.onRedrawAction(panel,event);
    }
    final AnimateImagesPanel panel;
}
