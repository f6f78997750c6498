package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's handler for its lon/lat units check box.
 */
class LatLonUnitsCheckActionListener implements ActionListener {
    /**
     * The panel whose static handler gets every event from the units check box; it is set once, at
     * construction.
     */
    final TinDssProjectionPanel panel;
    
    LatLonUnitsCheckActionListener(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The handler flips the check box back for a moment to read the corners in their old
        // units.
        TinDssProjectionPanel.jCheckBoxLatLonUnitsActionPerformed(panel, event);
    }
}
