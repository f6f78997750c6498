/*
 * Turns each action event into a call on a static MapWindowSettingsPanel handler, supplying the
 * panel given when the listener was created as its first argument.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleEditScale.
 */
class EditScaleActionListener implements ActionListener {
    private final MapWindowSettingsPanel panel;

    EditScaleActionListener(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleEditScale(panel, evt);
	}

}
