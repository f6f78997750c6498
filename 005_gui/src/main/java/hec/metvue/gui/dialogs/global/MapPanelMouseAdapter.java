/*
 * Passes mouse clicks, and only clicks, to MapWindowSettingsPanel.handleBackgroundSampleClicked
 * with the panel captured at construction; other mouse events keep MouseAdapter's empty defaults.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MapPanelMouseAdapter extends MouseAdapter {
    private final MapWindowSettingsPanel panel;

	
	MapPanelMouseAdapter(MapWindowSettingsPanel panel) {
		this.panel = panel;
	}
	
    @Override
    public void mouseClicked(MouseEvent evt) {
        MapWindowSettingsPanel.handleBackgroundSampleClicked(panel, evt);
    }
    

}
