/*
 * Forwards each action event to TinFileProjectionPanel.bridgeCustomExtentsSelected, passing the
 * panel given at construction along with the event.
 */
package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomExtentsActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    CustomExtentsActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        TinFileProjectionPanel.bridgeCustomExtentsSelected(panel, ae);
    }
}
