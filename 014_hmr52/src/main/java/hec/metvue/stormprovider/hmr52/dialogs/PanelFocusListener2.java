package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards only focus-lost events to the panel's second static focus handler; focus-gained is
 * ignored.
 */
class PanelFocusListener2 extends FocusAdapter {

	final StormAnalysisPanel panel;

	PanelFocusListener2(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		StormAnalysisPanel.handleFocusLost2(panel, e);
	}
}
