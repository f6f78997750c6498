/*
 * Relays each action event, unchanged, to a static MapWindowSettingsPanel handler together with
 * the one panel given to the constructor; it keeps no other state.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleApplyPaletteName.
 */
class ColorPalettesActionListener implements ActionListener {
    private final MapWindowSettingsPanel panel;

    ColorPalettesActionListener(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleApplyPaletteName(panel, evt);
	}

}
