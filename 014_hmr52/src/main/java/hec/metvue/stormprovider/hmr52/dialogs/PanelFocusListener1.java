package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards only focus-lost events to the panel's first static focus handler; focus-gained is
 * ignored.
 */
class PanelFocusListener1 extends FocusAdapter {

	final StormAnalysisPanel panel;

	PanelFocusListener1(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		StormAnalysisPanel.handleFocusLost1(panel, e);
	}
}
