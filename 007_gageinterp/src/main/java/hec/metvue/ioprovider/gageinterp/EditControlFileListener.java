/*
 * Hands a click to GageInterpPanel.onEditControlFile, together with the panel given when the
 * listener was built.
 */
package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the control file for editing.
 */
class EditControlFileListener implements ActionListener {
	private final GageInterpPanel panel;

	EditControlFileListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		GageInterpPanel.onEditControlFile(panel, evt);
	}
}
