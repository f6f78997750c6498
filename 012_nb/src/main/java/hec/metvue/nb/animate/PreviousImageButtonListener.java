/*
 * Passes each action event, together with its panel, to the static
 * AnimateImagesPanel.onPreviousAction, so the handling lives in the panel class.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousImageButtonListener
        implements ActionListener {

    PreviousImageButtonListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event ) {
        AnimateImagesPanel.onPreviousAction(panel, event);
    }
    final AnimateImagesPanel panel;
}
