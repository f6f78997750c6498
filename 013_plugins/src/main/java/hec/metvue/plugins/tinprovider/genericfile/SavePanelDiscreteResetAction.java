/*
 * Relays each action event to GenericFileSavePanel's static handleDiscreteResetClick, passing the
 * panel captured at construction so the shared static handler knows which instance to act on.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePanelDiscreteResetAction implements ActionListener {

    final GenericFileSavePanel panel;

    SavePanelDiscreteResetAction(GenericFileSavePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GenericFileSavePanel.handleDiscreteResetClick(panel, event);
    }
}
