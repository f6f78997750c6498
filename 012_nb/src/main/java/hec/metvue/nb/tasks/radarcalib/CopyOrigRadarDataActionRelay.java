/*
 * Forwards each action event, unchanged, to the static CalibrationPanel.fireCopyOrigRadarToggled,
 * along with the panel fixed at construction.
 */
package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes copy-uncalibrated-data toggle events to the calibration panel.
 */
class CopyOrigRadarDataActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	CopyOrigRadarDataActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// The handler is static and takes the panel explicitly, so this relay holds no state
		// beyond that reference.
		CalibrationPanel.fireCopyOrigRadarToggled( panel, evt );
	}
}
