/*
 * Relays each action event to GenericFileSavePanel's static handleAggregateResetClick, passing the
 * panel captured at construction so the shared static handler knows which instance to act on.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePanelAggregateResetAction implements ActionListener {

    final GenericFileSavePanel panel;

    SavePanelAggregateResetAction(GenericFileSavePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GenericFileSavePanel.handleAggregateResetClick(panel, event);
    }
}
