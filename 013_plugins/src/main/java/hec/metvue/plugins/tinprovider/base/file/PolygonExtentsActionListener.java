/*
 * Forwards each action event to TinFileProjectionPanel.bridgePolygonExtentsSelected, passing the
 * panel given at construction along with the event.
 */
package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PolygonExtentsActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    PolygonExtentsActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        TinFileProjectionPanel.bridgePolygonExtentsSelected(panel, ae);
    }
}
