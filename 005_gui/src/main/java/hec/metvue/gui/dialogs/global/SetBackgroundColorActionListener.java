/*
 * Relays a button's action events to a static MapWindowSettingsPanel handler along with the panel
 * given at construction; the listener holds that reference and nothing else.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleChooseBackgroundColor.
 */
class SetBackgroundColorActionListener implements ActionListener {
    private final MapWindowSettingsPanel panel;

    SetBackgroundColorActionListener(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleChooseBackgroundColor(panel, evt);
	}

}
