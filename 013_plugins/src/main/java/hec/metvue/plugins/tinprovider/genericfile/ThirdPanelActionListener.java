package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.onThirdPanelAction, keeping the handling logic
 * inside the panel class.
 */
class ThirdPanelActionListener implements ActionListener {
	ThirdPanelActionListener(GenericFileProjectionPanel fileprojectionpanel4){
		
		panel = fileprojectionpanel4;
	}
	public void actionPerformed(ActionEvent actionevent){
	
		GenericFileProjectionPanel.onThirdPanelAction(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
