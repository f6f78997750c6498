package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's sixth projection handler.
 */
class ProjectionActionListenerSix implements ActionListener {
    final /* synthetic */ TinDssProjectionPanel panel;
    
    ProjectionActionListenerSix(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        TinDssProjectionPanel.handleProjectionActionSix(panel, event);
    }
}
