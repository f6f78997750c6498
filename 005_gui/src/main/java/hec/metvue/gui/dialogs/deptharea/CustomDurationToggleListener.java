/*
 * Routes every action event to DepthAreaDurationPanel.onCustomDurationToggled, passing along the
 * panel captured in the constructor so the static handler knows which panel to act on.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomDurationToggleListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    CustomDurationToggleListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.onCustomDurationToggled(panel, e);
    }
}
