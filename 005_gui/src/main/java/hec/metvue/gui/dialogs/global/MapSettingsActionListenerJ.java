package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleEditMapProjection.
 */
class MapSettingsActionListenerJ implements ActionListener {
    private final MapWindowSettingsPanel panel;

    MapSettingsActionListenerJ(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleEditMapProjection(panel, evt);
	}

}
