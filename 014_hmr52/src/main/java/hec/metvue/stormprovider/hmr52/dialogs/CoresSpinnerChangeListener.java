package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's static change handler for coresSpinner; holds no state of its own.
 */
class CoresSpinnerChangeListener implements ChangeListener {

	final StormAnalysisPanel panel;

	CoresSpinnerChangeListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A value change only refreshes the enabled states. The core count is read later by
		// updateStormOptions.
		StormAnalysisPanel.coresSpinnerStateChanged(panel, e);
	}
}
