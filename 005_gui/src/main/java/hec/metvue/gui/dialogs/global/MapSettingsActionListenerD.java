package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleApplyPaletteName.
 */
class MapSettingsActionListenerD implements ActionListener {
    private final MapWindowSettingsPanel panel;

    MapSettingsActionListenerD(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleApplyPaletteName(panel, evt);
	}

}
