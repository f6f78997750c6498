package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's second projection handler.
 */
class ProjectionActionListenerTwo implements ActionListener {
    final /* synthetic */ TinDssProjectionPanel panel;
    
    ProjectionActionListenerTwo(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        TinDssProjectionPanel.handleProjectionActionTwo(panel, event);
    }
}
