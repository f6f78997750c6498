package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's static action handler for onceExplicitRadio; holds no state of its own.
 */
class OnceExplicitRadioActionListener implements ActionListener {

	final StormAnalysisPanel panel;

	OnceExplicitRadioActionListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Enables the storm-center longitude and latitude fields, but only while a single storm is
		// run.
		StormAnalysisPanel.onceExplicitRadioActionPerformed(panel, e);
	}
}
