/*
 * Relays each action event, together with the panel it was built for, to
 * DepthAreaDurationPanel.browseDssFile; the listener keeps no other state.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DssFileBrowseListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    DssFileBrowseListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.browseDssFile(panel, e);
    }
}
