/*
 * Hands a click to GageInterpPanel.onBrowseDssOutput, together with the panel given when the
 * listener was built.
 */
package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Browses for the DSS output file.
 */
class BrowseDssOutputListener implements ActionListener {
	private final GageInterpPanel panel;

	BrowseDssOutputListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		GageInterpPanel.onBrowseDssOutput(panel, evt);
	}
}
