package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's handler for its custom extents radio button.
 */
class CustomRadioActionListener implements ActionListener {
    final TinDssProjectionPanel panel;
    
    CustomRadioActionListener(TinDssProjectionPanel tinDssProjectionPanel) {
        panel = tinDssProjectionPanel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The panel is fixed when the listener is made; each listener serves only the panel it was
        // built for.
        TinDssProjectionPanel.jRadioButtonCustomActionPerformed(panel, event);
    }
}
