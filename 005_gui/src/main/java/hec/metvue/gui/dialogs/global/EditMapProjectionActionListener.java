/*
 * Passes each action event straight to a static MapWindowSettingsPanel handler along with the
 * panel captured in the constructor, adding no checks or state of its own.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleEditMapProjection.
 */
class EditMapProjectionActionListener implements ActionListener {
    private final MapWindowSettingsPanel panel;

    EditMapProjectionActionListener(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleEditMapProjection(panel, evt);
	}

}
