/*
 * Passes each event, with the panel stored at construction, to
 * TinFileProjectionPanel.bridgeSourceTinSelected; the listener keeps no other state.
 */
package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates action events back to the panel.
 */
class SourceTinExtentsActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    SourceTinExtentsActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        TinFileProjectionPanel.bridgeSourceTinSelected(panel, ae);
    }
}
