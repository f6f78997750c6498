package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.onNinthPanelAction, keeping the handling logic
 * inside the panel class.
 */
class NinthPanelActionListener implements ActionListener {
	NinthPanelActionListener(GenericFileProjectionPanel fileprojectionpanel7){
	
		panel = fileprojectionpanel7;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		GenericFileProjectionPanel.onNinthPanelAction(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
