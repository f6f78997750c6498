package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelFifthActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    PanelFifthActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Forwards the map-panel-extents choice to the panel's static bridge without inspecting
        // the event.
        TinFileProjectionPanel.bridgeMapPanelExtentsSelected(panel, ae);
    }
}
