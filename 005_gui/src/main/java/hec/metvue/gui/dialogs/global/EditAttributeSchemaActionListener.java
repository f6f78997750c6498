/*
 * Bridges a button's action events to a static MapWindowSettingsPanel handler; the panel passed in
 * at construction is the only state and goes with every event.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleEditAttributeSchema.
 */
class EditAttributeSchemaActionListener implements ActionListener {
    private final MapWindowSettingsPanel panel;

    EditAttributeSchemaActionListener(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleEditAttributeSchema(panel, evt);
	}

}
