/*
 * Hands every action event, together with its panel, to the static
 * AnimateImagesPanel.onLoopModeAction, so the handling stays in the panel class.
 */
package hec.metvue.nb.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RockLoopButtonListener
        implements ActionListener {

    RockLoopButtonListener(final AnimateImagesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event ) {
        AnimateImagesPanel.onLoopModeAction(panel, event);
    }
    final AnimateImagesPanel panel;
}
