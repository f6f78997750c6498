package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelThirdActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    PanelThirdActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Forwards a repeated source-TIN selection to its own bridge, kept apart from the first
        // source-TIN handler.
        TinFileProjectionPanel.bridgeSourceTinReselected(panel, ae);
    }
}
