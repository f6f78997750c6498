/*
 * Hands every action event to DepthAreaDurationPanel.onOutputOptionChanged, naming the panel
 * stored at construction so the static method reaches its instance.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OutputOptionListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    OutputOptionListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.onOutputOptionChanged(panel, e);
    }
}
