package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the feedback table when the time override is switched.
 */
class OverrideTimesListener implements ActionListener {
	private final GageInterpPanel panel;

	OverrideTimesListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The handler is a static method of GageInterpPanel, so the panel it refreshes is passed
		// along.
		GageInterpPanel.onOverrideTimesChanged(panel, evt);
	}
}
