/*
 * Action listener that hands each event from its component to
 * DepthAreaDurationPanel.selectAreaScale together with the panel given at construction.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AreaScaleListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    AreaScaleListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.selectAreaScale(panel, e);
    }
}
