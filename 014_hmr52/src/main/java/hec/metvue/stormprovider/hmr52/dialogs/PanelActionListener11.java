package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's eleventh static action handler; holds no state of its own.
 */
class PanelActionListener11 implements ActionListener {

	final StormAnalysisPanel panel;

	PanelActionListener11(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StormAnalysisPanel.handleAction11(panel, e);
	}
}
