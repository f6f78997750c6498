package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's static action handler for resetTableButton; holds no state of its
 * own.
 */
class ResetTableButtonActionListener implements ActionListener {

	final StormAnalysisPanel panel;

	ResetTableButtonActionListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Refills the table from the map curves and discards every depth typed into it.
		StormAnalysisPanel.resetTableButtonActionPerformed(panel, e);
	}
}
