/*
 * Forwards each action event, with the panel it was built for, to the static
 * AnimateImagesPanel.onNextAction; it holds no other state.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextImageButtonListener
        implements ActionListener {

    NextImageButtonListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event ) {
        AnimateImagesPanel.onNextAction(panel, event);
    }
    final AnimateImagesPanel panel;
}
