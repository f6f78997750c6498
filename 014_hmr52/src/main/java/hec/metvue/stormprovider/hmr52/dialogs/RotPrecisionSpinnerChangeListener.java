package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's static change handler for rotPrecisionSpinner; holds no state of its own.
 */
class RotPrecisionSpinnerChangeListener implements ChangeListener {

	final StormAnalysisPanel panel;

	RotPrecisionSpinnerChangeListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A value change only refreshes the enabled states. The precision is read later by
		// updateStormOptions.
		StormAnalysisPanel.rotPrecisionSpinnerStateChanged(panel, e);
	}
}
