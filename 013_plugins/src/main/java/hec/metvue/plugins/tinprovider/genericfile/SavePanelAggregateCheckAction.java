/*
 * Relays each action event to GenericFileSavePanel's static handleAggregateCheckChanged, along
 * with the panel given at construction, so the static handler gets the instance this listener
 * serves.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePanelAggregateCheckAction implements ActionListener {

    final GenericFileSavePanel panel;

    SavePanelAggregateCheckAction(GenericFileSavePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GenericFileSavePanel.handleAggregateCheckChanged(panel, event);
    }
}
