package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 /**
  * Forwards actions to GenericFileProjectionPanel.onEighthPanelAction, keeping the handling logic
  * inside the panel class.
  */
 class EighthPanelActionListener implements ActionListener {
	EighthPanelActionListener(GenericFileProjectionPanel fileprojectionpanel8){
		
		panel = fileprojectionpanel8;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		GenericFileProjectionPanel.onEighthPanelAction(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
