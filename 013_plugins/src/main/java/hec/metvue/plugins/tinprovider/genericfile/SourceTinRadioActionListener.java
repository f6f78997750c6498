package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.jRadioButtonSourceTinActionPerformed, keeping the handling logic
 * inside the panel class.
 */
class SourceTinRadioActionListener implements ActionListener {
	SourceTinRadioActionListener(GenericFileProjectionPanel fileprojectionpanel){
		
		panel = fileprojectionpanel;
	}
	public void actionPerformed(ActionEvent actionevent){
		
		// The event goes unchanged to the static handler along with the panel captured when this
		// listener was built.
		GenericFileProjectionPanel.jRadioButtonSourceTinActionPerformed(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
