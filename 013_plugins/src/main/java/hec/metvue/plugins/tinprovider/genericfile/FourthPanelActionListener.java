package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.onFourthPanelAction, keeping the handling inside
 * the panel class.
 */
class FourthPanelActionListener implements ActionListener {
FourthPanelActionListener(GenericFileProjectionPanel fileprojectionpanel1){
	
	panel = fileprojectionpanel1;
}
public void actionPerformed(ActionEvent actionevent){
	
	GenericFileProjectionPanel.onFourthPanelAction(panel, actionevent);
}
final GenericFileProjectionPanel panel;
}
