package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's static action handler for sub6IntervalCombo; holds no state of its
 * own.
 */
class Sub6IntervalComboActionListener implements ActionListener {

	final StormAnalysisPanel panel;

	Sub6IntervalComboActionListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The handler is static, so the stored panel is passed explicitly with each event.
		StormAnalysisPanel.sub6IntervalComboActionPerformed(panel, e);
	}
}
