package hec.metvue.ioprovider.gageinterp;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Reprocesses the control file when the output file pattern loses focus with a new pattern;
 * focus lost to the DSS output browse button leaves the processing to that button.
 */
class FilenamePatternFocusListener implements FocusListener {
	private final GageInterpPanel panel;

	FilenamePatternFocusListener(GageInterpPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusLost(FocusEvent evt) {
		String mask = GageInterpPanel.getOutputfilePatternControl(panel).getFilenamePattern().trim();
		// The comparison ignores case, so changing only the letter case never reprocesses.
		if (!mask.equalsIgnoreCase(GageInterpPanel.getLastOutputFileMask(panel))) {
			if (GageInterpPanel.getDssOutputButton(panel).equals(evt.getOppositeComponent())) {
				// The mask is not recorded here, so the browse button still sees a change and
				// processes once.
				GageInterpPanel.setForceProcessControlFile(panel, true);
				return;
			}
			// The mask is recorded before processing, so the next focus loss with the same mask
			// does nothing.
			GageInterpPanel.setLastOutputFileMask(panel, mask);
			GageInterpPanel.processControlFile(panel, true, true, null, null);
		}
	}

	@Override
	public void focusGained(FocusEvent evt) {
	}
}
