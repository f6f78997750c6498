/*
 * Relays action events to StormAnalysisPanel.runOnceRadioActionPerformed with the panel given at
 * construction, keeping no other state.
 */
package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunOnceRadioActionListener implements ActionListener {

	final StormAnalysisPanel panel;

	RunOnceRadioActionListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StormAnalysisPanel.runOnceRadioActionPerformed(panel, e);
	}
}
