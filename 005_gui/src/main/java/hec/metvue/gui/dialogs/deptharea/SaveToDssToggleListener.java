/*
 * Forwards each action event to DepthAreaDurationPanel.onSaveToDssToggled along with the panel
 * captured when this listener was constructed.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveToDssToggleListener implements ActionListener {
    final DepthAreaDurationPanel panel;

    SaveToDssToggleListener(DepthAreaDurationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationPanel.onSaveToDssToggled(panel, e);
    }
}
