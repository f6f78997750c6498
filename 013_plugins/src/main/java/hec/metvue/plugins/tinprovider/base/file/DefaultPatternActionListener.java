/*
 * Forwards each action event to TinFileProjectionPanel.bridgeDefaultPatternClicked, passing the
 * panel given at construction along with the event.
 */
package hec.metvue.plugins.tinprovider.base.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultPatternActionListener implements ActionListener {

    final TinFileProjectionPanel panel;

    DefaultPatternActionListener(TinFileProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        TinFileProjectionPanel.bridgeDefaultPatternClicked(panel, ae);
    }
}
