/*
 * Hands a click to GageInterpPanel.onBrowseControlFile, together with the panel given when the
 * listener was built.
 */
package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Browses for the control file.
 */
class BrowseControlFileListener implements ActionListener {
	private final GageInterpPanel panel;

	BrowseControlFileListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		GageInterpPanel.onBrowseControlFile(panel, evt);
	}
}
