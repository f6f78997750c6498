package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's fifth projection handler.
 */
class ProjectionActionListenerFive implements ActionListener {
    final /* synthetic */ TinDssProjectionPanel panel;
    
    ProjectionActionListenerFive(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        TinDssProjectionPanel.handleProjectionActionFive(panel, event);
    }
}
