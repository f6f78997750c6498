/*
 * Hands a click to GageInterpPanel.onBrowseLogFile, together with the panel given when the
 * listener was built.
 */
package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Browses for the log file.
 */
class BrowseLogFileListener implements ActionListener {
	private final GageInterpPanel panel;

	BrowseLogFileListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		GageInterpPanel.onBrowseLogFile(panel, evt);
	}
}
