/*
 * Action listener that relays each event to DepthAreaDurationPanel.selectDepthScale, along with
 * the panel reference it was created with.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DepthScaleListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    DepthScaleListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.selectDepthScale(panel, e);
    }
}
