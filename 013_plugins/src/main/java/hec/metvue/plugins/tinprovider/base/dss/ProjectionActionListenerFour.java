package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's fourth projection handler.
 */
class ProjectionActionListenerFour implements ActionListener {
    final /* synthetic */ TinDssProjectionPanel panel;
    
    ProjectionActionListenerFour(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        TinDssProjectionPanel.handleProjectionActionFour(panel, event);
    }
}
