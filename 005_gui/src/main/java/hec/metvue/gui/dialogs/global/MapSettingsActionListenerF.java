package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleSettingsActionF.
 */
class MapSettingsActionListenerF implements ActionListener {
    private final MapWindowSettingsPanel panel;

    MapSettingsActionListenerF(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleSettingsActionF(panel, evt);
	}

}
