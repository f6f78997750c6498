package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's handler for its default DSS path button.
 */
class DefaultPathButtonActionListener implements ActionListener {
    final TinDssProjectionPanel panel;
    
    DefaultPathButtonActionListener(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The static handler takes the panel as its first argument, the one given to this
        // listener's constructor.
        TinDssProjectionPanel.defaultPathButtonActionPerformed(panel, event);
    }
}
