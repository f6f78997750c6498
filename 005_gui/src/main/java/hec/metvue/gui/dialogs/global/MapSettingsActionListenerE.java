package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleSettingsActionE.
 */
class MapSettingsActionListenerE implements ActionListener {
    private final MapWindowSettingsPanel panel;

    MapSettingsActionListenerE(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleSettingsActionE(panel, evt);
	}

}
