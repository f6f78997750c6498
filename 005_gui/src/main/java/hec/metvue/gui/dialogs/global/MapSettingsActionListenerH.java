package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleEditAttributeSchema.
 */
class MapSettingsActionListenerH implements ActionListener {
    private final MapWindowSettingsPanel panel;

    MapSettingsActionListenerH(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleEditAttributeSchema(panel, evt);
	}

}
