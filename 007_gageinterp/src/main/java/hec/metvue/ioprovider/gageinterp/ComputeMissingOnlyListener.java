package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reprocesses the control file when missing-only recomputing is chosen.
 */
class ComputeMissingOnlyListener implements ActionListener {
	private final GageInterpPanel panel;

	ComputeMissingOnlyListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Unlike the other three compute choices, this one calls onComputeMissingOnlyChanged.
		GageInterpPanel.onComputeMissingOnlyChanged(panel, evt);
	}
}
