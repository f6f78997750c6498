/*
 * Relays each action event to GenericFileSavePanel's static handleDiscreteCheckChanged, passing
 * the panel captured at construction so the shared static handler knows which instance to act on.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePanelDiscreteCheckAction implements ActionListener {

    final GenericFileSavePanel panel;

    SavePanelDiscreteCheckAction(GenericFileSavePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GenericFileSavePanel.handleDiscreteCheckChanged(panel, event);
    }
}
