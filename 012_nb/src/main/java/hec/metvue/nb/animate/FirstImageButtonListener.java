/*
 * Routes every action event, together with its panel, to the static
 * AnimateImagesPanel.onFirstAction; the panel reference is its only state.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstImageButtonListener
        implements ActionListener {

    FirstImageButtonListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event ) {
        AnimateImagesPanel.onFirstAction(panel, event);
    }
    final AnimateImagesPanel panel;
}
