package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.onSecondPanelAction, keeping the handling logic
 * inside the panel class.
 */
class SecondPanelActionListener implements ActionListener {
	SecondPanelActionListener(GenericFileProjectionPanel fileprojectionpanel5){
		
		panel = fileprojectionpanel5;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		GenericFileProjectionPanel.onSecondPanelAction(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
