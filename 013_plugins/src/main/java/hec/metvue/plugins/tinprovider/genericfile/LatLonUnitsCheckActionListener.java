package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.jCheckBoxLatLonUnitsActionPerformed, keeping the handling logic
 * inside the panel class.
 */
class LatLonUnitsCheckActionListener implements ActionListener {
	LatLonUnitsCheckActionListener(GenericFileProjectionPanel fileprojectionpanel){
	
		panel = fileprojectionpanel;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		// The handler is static and receives the panel explicitly; this listener holds nothing
		// else and passes the event through unchanged.
		GenericFileProjectionPanel.jCheckBoxLatLonUnitsActionPerformed(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
