package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards only focus-lost events to the panel's static focus handler for dadLonField; focus-gained is
 * ignored.
 */
class DadLonFieldFocusListener extends FocusAdapter {

	final StormAnalysisPanel panel;

	DadLonFieldFocusListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Turns the field red when it holds non-numeric text. Empty text is not marked.
		StormAnalysisPanel.dadLonFieldFocusLost(panel, e);
	}
}
