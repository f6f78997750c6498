package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's handler for its DSS file browse button.
 */
class DssFileBrowseButtonActionListener implements ActionListener {
    final TinDssProjectionPanel panel;
    
    DssFileBrowseButtonActionListener(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // Every event goes to the panel given at construction; the listener keeps no state of its
        // own.
        TinDssProjectionPanel.dssFileBrowseButtonActionPerformed(panel, event);
    }
}
