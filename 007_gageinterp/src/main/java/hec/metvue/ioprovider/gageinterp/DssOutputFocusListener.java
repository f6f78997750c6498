package hec.metvue.ioprovider.gageinterp;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Reprocesses the control file when the DSS output field loses focus with a new name.
 */
class DssOutputFocusListener implements FocusListener {
	private final GageInterpPanel panel;

	DssOutputFocusListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusLost(FocusEvent evt) {
		// Whether the name is new is decided by the panel, not here.
		GageInterpPanel.onDssOutputFocusLost(panel, evt);
	}

	@Override
	public void focusGained(FocusEvent evt) {
	}
}
