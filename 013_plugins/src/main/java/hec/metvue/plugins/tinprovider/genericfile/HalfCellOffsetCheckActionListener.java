package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.jCheckBoxHalfCellOffsetActionPerformed, keeping the handling logic
 * inside the panel class.
 */
class HalfCellOffsetCheckActionListener implements ActionListener {
	HalfCellOffsetCheckActionListener(GenericFileProjectionPanel fileprojectionpanel){
	
		panel = fileprojectionpanel;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		// Every event goes to the static handler together with the panel fixed at construction, so
		// one instance serves exactly one panel.
		GenericFileProjectionPanel.jCheckBoxHalfCellOffsetActionPerformed(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
