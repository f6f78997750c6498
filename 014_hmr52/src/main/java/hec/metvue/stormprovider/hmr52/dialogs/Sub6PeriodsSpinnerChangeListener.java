package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's static change handler for sub6PeriodsSpinner; holds no state of its own.
 */
class Sub6PeriodsSpinnerChangeListener implements ChangeListener {

	final StormAnalysisPanel panel;

	Sub6PeriodsSpinnerChangeListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The panel's handler is static, so the panel given at construction is passed with every
		// event.
		StormAnalysisPanel.sub6PeriodsSpinnerStateChanged(panel, e);
	}
}
