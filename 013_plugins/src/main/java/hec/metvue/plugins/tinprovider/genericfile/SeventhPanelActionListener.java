package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.onSeventhPanelAction, keeping the handling logic
 * inside the panel class.
 */
class SeventhPanelActionListener implements ActionListener {
	SeventhPanelActionListener(GenericFileProjectionPanel fileprojectionpanel3){
		
		panel = fileprojectionpanel3;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		GenericFileProjectionPanel.onSeventhPanelAction(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
