/*
 * Action listener that calls DepthAreaDurationPanel.onYAxisChanged with the panel given at
 * construction and each event it receives.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YAxisListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    YAxisListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.onYAxisChanged(panel, e);
    }
}
