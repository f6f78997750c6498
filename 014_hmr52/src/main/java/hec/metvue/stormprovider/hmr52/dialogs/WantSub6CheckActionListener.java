package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's static action handler for wantSub6Check; holds no state of its
 * own.
 */
class WantSub6CheckActionListener implements ActionListener {

	final StormAnalysisPanel panel;

	WantSub6CheckActionListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The panel passed is the one given at construction, not the event's source.
		StormAnalysisPanel.wantSub6CheckActionPerformed(panel, e);
	}
}
