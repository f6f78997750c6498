/*
 * Action listener that calls DepthAreaDurationPanel.onRefresh with its stored panel and each event
 * it receives, adding no logic of its own.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    RefreshListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.onRefresh(panel, e);
    }
}
