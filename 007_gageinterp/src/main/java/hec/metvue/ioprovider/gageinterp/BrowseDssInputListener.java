/*
 * Hands a click to GageInterpPanel.onBrowseDssInput, together with the panel given when the
 * listener was built.
 */
package hec.metvue.ioprovider.gageinterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Browses for the DSS input file.
 */
class BrowseDssInputListener implements ActionListener {
	private final GageInterpPanel panel;

	BrowseDssInputListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		GageInterpPanel.onBrowseDssInput(panel, evt);
	}
}
