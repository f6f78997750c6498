/*
 * Forwards every insert, remove or attribute change on a Swing document to the panel's
 * setSamplePattern, so the panel's sample pattern is recomputed after each edit.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SamplePatternDocumentListener implements DocumentListener {
SamplePatternDocumentListener(GenericFileProjectionPanel fileprojectionpanel){
	
	panel = fileprojectionpanel;
}
public void insertUpdate(DocumentEvent documentevent){
	
	panel.setSamplePattern();
}
public void removeUpdate(DocumentEvent documentevent){
	
	panel.setSamplePattern();
}
public void changedUpdate(DocumentEvent documentevent){
	
	panel.setSamplePattern();
}
final GenericFileProjectionPanel panel;
}
