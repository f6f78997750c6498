package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's static action handler for onceCentroidRadio; holds no state of its own.
 */
class OnceCentroidRadioActionListener implements ActionListener {

	final StormAnalysisPanel panel;

	OnceCentroidRadioActionListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Choosing the centroid disables the explicit storm-center longitude and latitude fields.
		StormAnalysisPanel.onceCentroidRadioActionPerformed(panel, e);
	}
}
