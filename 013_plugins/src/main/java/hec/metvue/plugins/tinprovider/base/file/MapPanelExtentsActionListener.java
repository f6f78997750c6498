/*
 * Forwards each action event to TinFileProjectionPanel.bridgeMapPanelExtentsSelected, passing the
 * panel given at construction along with the event.
 */
package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapPanelExtentsActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    MapPanelExtentsActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        TinFileProjectionPanel.bridgeMapPanelExtentsSelected(panel, ae);
    }
}
