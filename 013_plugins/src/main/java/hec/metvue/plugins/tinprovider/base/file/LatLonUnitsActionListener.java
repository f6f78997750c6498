/*
 * Forwards each action event to TinFileProjectionPanel.bridgeLatLonUnitsSelected, passing the
 * panel given at construction along with the event.
 */
package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LatLonUnitsActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    LatLonUnitsActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        TinFileProjectionPanel.bridgeLatLonUnitsSelected(panel, ae);
    }
}
