package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the feedback table when recomputing the missing end of the timespan is chosen.
 */
class ComputeEndOfTimespanListener implements ActionListener {
	private final GageInterpPanel panel;

	ComputeEndOfTimespanListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Shares onComputeChanged with the compute-all and missing-and-stale choices.
		GageInterpPanel.onComputeChanged(panel, evt);
	}
}
