package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's static change handler for maximaCountSpinner; holds no state of its own.
 */
class MaximaCountSpinnerChangeListener implements ChangeListener {

	final StormAnalysisPanel panel;

	MaximaCountSpinnerChangeListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A value change only refreshes the enabled states. The count is read later by
		// updateStormOptions.
		StormAnalysisPanel.maximaCountSpinnerStateChanged(panel, e);
	}
}
