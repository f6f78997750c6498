package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.onFirstPanelAction, keeping the handling logic
 * inside the panel class.
 */
class FirstPanelActionListener implements ActionListener {
	FirstPanelActionListener(GenericFileProjectionPanel fileprojectionpanel6){
		
		panel = fileprojectionpanel6;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		GenericFileProjectionPanel.onFirstPanelAction(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
