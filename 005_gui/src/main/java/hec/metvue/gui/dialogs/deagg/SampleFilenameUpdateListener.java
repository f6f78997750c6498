/*
 * DocumentListener attached by DisaggregateTinPanel to its pattern field. Every insert, removal or
 * attribute change of the document calls refreshSampleFilename on the bound panel, so the sample
 * filename follows each edit.
 */
package hec.metvue.gui.dialogs.deagg;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SampleFilenameUpdateListener implements DocumentListener {
	final DisaggregateTinPanel panel;

	SampleFilenameUpdateListener(DisaggregateTinPanel p) {
		panel = p;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		DisaggregateTinPanel.refreshSampleFilename(panel);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		DisaggregateTinPanel.refreshSampleFilename(panel);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		DisaggregateTinPanel.refreshSampleFilename(panel);
	}
}
