package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's handler for its source-TIN extents radio button.
 */
class SourceTinRadioActionListener implements ActionListener {
    /**
     * The panel whose static handler gets every event from the source-TIN radio button; it is set
     * once, at construction.
     */
    final TinDssProjectionPanel panel;
    
    SourceTinRadioActionListener(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The handler only redraws the corner fields, now from the source TIN's points.
        TinDssProjectionPanel.jRadioButtonSourceTinActionPerformed(panel, event);
    }
}
