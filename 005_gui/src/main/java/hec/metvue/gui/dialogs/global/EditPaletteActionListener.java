/*
 * Forwards every action event, together with the panel supplied at construction, to a static
 * MapWindowSettingsPanel handler; the listener itself holds nothing else.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleEditPalette.
 */
class EditPaletteActionListener implements ActionListener {
    private final MapWindowSettingsPanel panel;

    EditPaletteActionListener(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleEditPalette(panel, evt);
	}

}
