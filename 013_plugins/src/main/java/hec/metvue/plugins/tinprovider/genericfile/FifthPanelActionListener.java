package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.onFifthPanelAction, keeping the handling inside
 * the panel class.
 */
class FifthPanelActionListener implements ActionListener {
FifthPanelActionListener(GenericFileProjectionPanel fileprojectionpanel2){
	
	panel = fileprojectionpanel2;
}
public void actionPerformed(ActionEvent actionevent){
	
	GenericFileProjectionPanel.onFifthPanelAction(panel, actionevent);
}
final GenericFileProjectionPanel panel;
}
