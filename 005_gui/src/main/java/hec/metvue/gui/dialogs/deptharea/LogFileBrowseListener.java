/*
 * Action listener whose only work is calling DepthAreaDurationPanel.browseLogFile with the panel
 * it holds and the incoming event.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogFileBrowseListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    LogFileBrowseListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.browseLogFile(panel, e);
    }
}
