package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's third projection handler.
 */
class ProjectionActionListenerThree implements ActionListener {
    final /* synthetic */ TinDssProjectionPanel panel;
    
    ProjectionActionListenerThree(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        TinDssProjectionPanel.handleProjectionActionThree(panel, event);
    }
}
