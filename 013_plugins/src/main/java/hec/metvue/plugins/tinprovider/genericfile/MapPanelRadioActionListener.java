package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.jRadioButtonMapPanelActionPerformed, keeping the handling logic
 * inside the panel class.
 */
class MapPanelRadioActionListener implements ActionListener {
	MapPanelRadioActionListener(GenericFileProjectionPanel fileprojectionpanel){
		
		panel = fileprojectionpanel;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		// Each event reaches the static handler together with the panel given to the constructor;
		// the same panel is passed every time.
		GenericFileProjectionPanel.jRadioButtonMapPanelActionPerformed(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
