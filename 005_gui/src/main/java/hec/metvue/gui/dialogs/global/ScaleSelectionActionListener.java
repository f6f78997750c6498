/*
 * Hands each action event, untouched, to a static MapWindowSettingsPanel handler, supplying as
 * first argument the panel captured when this listener was constructed.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleApplyScaleName.
 */
class ScaleSelectionActionListener implements ActionListener {
    private final MapWindowSettingsPanel panel;

    ScaleSelectionActionListener(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleApplyScaleName(panel, evt);
	}

}
