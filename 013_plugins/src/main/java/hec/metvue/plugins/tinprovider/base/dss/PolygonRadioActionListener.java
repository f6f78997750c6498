package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's handler for its polygon extents radio button.
 */
class PolygonRadioActionListener implements ActionListener {
    /**
     * The panel whose static handler gets every event from the polygon radio button; it is set
     * once, at construction.
     */
    final TinDssProjectionPanel panel;
    
    PolygonRadioActionListener(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The handler only redraws the corner fields, now from the polygon's points.
        TinDssProjectionPanel.jRadioButtonPolygonActionPerformed(panel, event);
    }
}
