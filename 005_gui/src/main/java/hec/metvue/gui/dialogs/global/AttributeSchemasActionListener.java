/*
 * Adapts an ActionListener callback into a call on a static MapWindowSettingsPanel handler,
 * passing along the panel fixed at construction and the unchanged event.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions to MapWindowSettingsPanel.handleApplyAttributeSchemaName.
 */
class AttributeSchemasActionListener implements ActionListener {
    private final MapWindowSettingsPanel panel;

    AttributeSchemasActionListener(MapWindowSettingsPanel panel) {
        this.panel = panel;
    }

	@Override
	public void actionPerformed(ActionEvent evt) {
		MapWindowSettingsPanel.handleApplyAttributeSchemaName(panel, evt);
	}

}
