package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.jRadioButtonPolygonActionPerformed, keeping the handling logic
 * inside the panel class.
 */
class PolygonRadioActionListener implements ActionListener {
	PolygonRadioActionListener(GenericFileProjectionPanel fileprojectionpanel){
		
		panel = fileprojectionpanel;
	}
	public void actionPerformed(ActionEvent actionevent){
	
		// The panel is fixed when the listener is built, so registering one instance on two panels
		// would route both to the first.
		GenericFileProjectionPanel.jRadioButtonPolygonActionPerformed(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
