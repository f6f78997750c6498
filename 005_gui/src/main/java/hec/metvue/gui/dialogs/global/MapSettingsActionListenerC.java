package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleChooseBackgroundColor.
 */
class MapSettingsActionListenerC implements ActionListener {
    private final MapWindowSettingsPanel panel;

    MapSettingsActionListenerC(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleChooseBackgroundColor(panel, evt);
	}

}
