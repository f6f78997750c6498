package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's handler for its map-window extents radio button.
 */
class MapPanelRadioActionListener implements ActionListener {
    /**
     * The panel whose static handler gets every event from the map-window radio button; it is set
     * once, at construction.
     */
    final TinDssProjectionPanel panel;
    
    MapPanelRadioActionListener(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The handler only redraws the corner fields, now from the map window's extents.
        TinDssProjectionPanel.jRadioButtonMapPanelActionPerformed(panel, event);
    }
}
