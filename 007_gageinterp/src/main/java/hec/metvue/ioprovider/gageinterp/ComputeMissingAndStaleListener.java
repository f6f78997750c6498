package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the feedback table when missing and stale recomputing is chosen.
 */
class ComputeMissingAndStaleListener implements ActionListener {
	private final GageInterpPanel panel;

	ComputeMissingAndStaleListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Shares onComputeChanged with the compute-all and end-of-timespan choices.
		GageInterpPanel.onComputeChanged(panel, evt);
	}
}
