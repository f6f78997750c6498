package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 /**
  * Forwards actions to GenericFileProjectionPanel.defaultPatternActionPerformed, keeping the handling logic
  * inside the panel class.
  */
 class DefaultPatternButtonActionListener implements ActionListener {
	DefaultPatternButtonActionListener(GenericFileProjectionPanel fileprojectionpanel){
		
		panel = fileprojectionpanel;
	}
	/**
	 * Every click is passed on; the handler then replaces the pattern field's text. The listener
	 * keeps nothing besides the panel.
	 */
	public void actionPerformed(ActionEvent actionevent){
		
		GenericFileProjectionPanel.defaultPatternActionPerformed(panel, actionevent);
	}
final GenericFileProjectionPanel panel;
}
