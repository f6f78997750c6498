package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to a static handler on the panel, so the panel keeps its event logic
 * private.
 */
class PanelActionListener1 implements ActionListener {

	final StormAnalysisPanel panel;

	PanelActionListener1(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StormAnalysisPanel.handleAction1(panel, e);
	}
}
