/*
 * Each action event is handed on unchanged to the panel's static handler, together with the panel
 * given at construction.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to GenericFileProjectionPanel.jComboBoxCoordinateSystemActionPerformed, keeping the handling inside
 * the panel class.
 */
class CoordinateSystemComboActionListener implements ActionListener {
CoordinateSystemComboActionListener(GenericFileProjectionPanel fileprojectionpanel){
	
	panel = fileprojectionpanel;
}
public void actionPerformed(ActionEvent actionevent){
	
	GenericFileProjectionPanel.jComboBoxCoordinateSystemActionPerformed(panel, actionevent);
}
/**
 * Set once in the constructor, so every event reaches this same panel.
 */
final GenericFileProjectionPanel panel;
}
