/*
 * Forwards each action event to the static DepthAreaDurationPanel.selectDurationScale, passing the
 * panel fixed at construction as the target instance.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DurationScaleListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    DurationScaleListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.selectDurationScale(panel, e);
    }
}
