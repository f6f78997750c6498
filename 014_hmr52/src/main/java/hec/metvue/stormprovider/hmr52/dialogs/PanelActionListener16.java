package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's sixteenth static action handler; holds no state of its
 * own.
 */
class PanelActionListener16 implements ActionListener {

	final StormAnalysisPanel panel;

	PanelActionListener16(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StormAnalysisPanel.handleAction16(panel, e);
	}
}
