package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards only focus-lost events to the panel's third static focus handler; focus-gained is
 * ignored.
 */
class PanelFocusListener3 extends FocusAdapter {

	final StormAnalysisPanel panel;

	PanelFocusListener3(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		StormAnalysisPanel.handleFocusLost3(panel, e);
	}
}
