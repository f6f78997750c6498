package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the panel's seventh static change handler; holds no state of its own.
 */
class PanelChangeListener7 implements ChangeListener {

	final StormAnalysisPanel panel;

	PanelChangeListener7(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		StormAnalysisPanel.handleChange7(panel, e);
	}
}
