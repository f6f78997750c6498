/*
 * Each action event from the custom radio button goes unchanged to the panel's static handler,
 * together with the panel given at construction.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.jRadioButtonCustomActionPerformed, keeping the handling inside
 * the panel class.
 */
class CustomRadioActionListener implements ActionListener {
CustomRadioActionListener(GenericFileProjectionPanel fileprojectionpanel){
	
	panel = fileprojectionpanel;
}
public void actionPerformed(ActionEvent actionevent){
	
	GenericFileProjectionPanel.jRadioButtonCustomActionPerformed(panel, actionevent);
}
/**
 * Set once in the constructor, so every event reaches this same panel.
 */
final GenericFileProjectionPanel panel;
}
