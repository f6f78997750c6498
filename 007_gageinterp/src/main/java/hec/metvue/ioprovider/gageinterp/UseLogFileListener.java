package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the panel when logging to a file is switched.
 */
class UseLogFileListener implements ActionListener {
	private final GageInterpPanel panel;

	UseLogFileListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		GageInterpPanel.onUseLogFileChanged(panel, evt);
	}
}
