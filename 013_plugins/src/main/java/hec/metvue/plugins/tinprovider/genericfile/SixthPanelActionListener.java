package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.onSixthPanelAction, keeping the handling logic
 * inside the panel class.
 */
class SixthPanelActionListener implements ActionListener {
	SixthPanelActionListener(GenericFileProjectionPanel fileprojectionpanel7){
	
		panel = fileprojectionpanel7;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		GenericFileProjectionPanel.onSixthPanelAction(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
