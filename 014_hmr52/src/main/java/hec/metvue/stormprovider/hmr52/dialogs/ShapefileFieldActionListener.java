package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's static action handler for shapefileField; holds no state of its
 * own.
 */
class ShapefileFieldActionListener implements ActionListener {

	final StormAnalysisPanel panel;

	ShapefileFieldActionListener(StormAnalysisPanel adaptee) {
		this.panel = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Pressing Enter in the field only refreshes the enabled states. The path is checked by
		// validateOptions.
		StormAnalysisPanel.shapefileFieldActionPerformed(panel, e);
	}
}
