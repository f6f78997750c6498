package hec.metvue.plugins.tinprovider.genericfile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Every kind of document change, including attribute-only changes, makes the panel update its
 * warnings.
 */
class WarningsDocumentListener implements DocumentListener {
WarningsDocumentListener(GenericFileProjectionPanel fileprojectionpanel){
	
	panel = fileprojectionpanel;
}
 public void insertUpdate(DocumentEvent documentevent){
	
	panel.updateWarnings();
}
 public void removeUpdate(DocumentEvent documentevent){
	
	panel.updateWarnings();
}
 public void changedUpdate(DocumentEvent documentevent){
	
	panel.updateWarnings();
}
final GenericFileProjectionPanel panel;
}
