package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the feedback table when recomputing all is chosen.
 */
class ComputeAllListener implements ActionListener {
	private final GageInterpPanel panel;

	ComputeAllListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Shares onComputeChanged with the end-of-timespan and missing-and-stale choices.
		GageInterpPanel.onComputeChanged(panel, evt);
	}
}
