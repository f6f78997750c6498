package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's static change handler for rotTrialsSpinner; holds no state of its own.
 */
class RotTrialsSpinnerChangeListener implements ChangeListener {

	final StormAnalysisPanel panel;

	RotTrialsSpinnerChangeListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A value change only refreshes the enabled states. The rotation step is read later by
		// updateStormOptions.
		StormAnalysisPanel.rotTrialsSpinnerStateChanged(panel, e);
	}
}
