/*
 * Passes a click on the panel's "..." scale button to AnimateOptionsPanel.chooseDepthScale, which
 * opens the scale dialog.
 */
package hec.metvue.gui.dialogs.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleButtonListener implements ActionListener {

    final AnimateOptionsPanel panel;

    ScaleButtonListener(AnimateOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.chooseDepthScale(e);
    }
}
