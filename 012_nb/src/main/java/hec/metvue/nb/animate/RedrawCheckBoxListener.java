/*
 * Routes each action event, with the panel it was built for, to the static
 * AnimateImagesPanel.onRedrawToggleAction; the panel is its only state.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedrawCheckBoxListener
        implements ActionListener {

    RedrawCheckBoxListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event ) {
        AnimateImagesPanel.onRedrawToggleAction(panel, event );
    }
    final AnimateImagesPanel panel;
}
