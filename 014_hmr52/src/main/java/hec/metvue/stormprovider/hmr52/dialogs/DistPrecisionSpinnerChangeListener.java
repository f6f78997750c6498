package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's static change handler for distPrecisionSpinner; holds no state of its own.
 */
class DistPrecisionSpinnerChangeListener implements ChangeListener {

	final StormAnalysisPanel panel;

	DistPrecisionSpinnerChangeListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A value change only refreshes the enabled states. The precision is read later by
		// updateStormOptions.
		StormAnalysisPanel.distPrecisionSpinnerStateChanged(panel, e);
	}
}
