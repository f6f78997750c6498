package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.jCheckBoxRoundExtentsActionPerformed, keeping the handling logic
 * inside the panel class.
 */
class RoundExtentsCheckActionListener implements ActionListener {
	RoundExtentsCheckActionListener(GenericFileProjectionPanel fileprojectionpanel){
		
		panel = fileprojectionpanel;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		// The event is forwarded untouched, together with the panel captured at construction, to
		// the panel class's static handler.
		GenericFileProjectionPanel.jCheckBoxRoundExtentsActionPerformed(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
