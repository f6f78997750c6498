package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the target-grid units choice. It holds only the panel it was built for, set once.
 */
class TargetGridUnitsActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    TargetGridUnitsActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Forwards the target-grid units selection to the panel's static bridge without inspecting
        // the event.
        TinFileProjectionPanel.bridgeTargetGridUnitsSelected(panel, ae);
    }
}
