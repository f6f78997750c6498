package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's fifth static change handler; holds no state of its own.
 */
class PanelChangeListener5 implements ChangeListener {

	final StormAnalysisPanel panel;

	PanelChangeListener5(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		StormAnalysisPanel.handleChange5(panel, e);
	}
}
