package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes uncalibrated map panel selection events to the calibration panel.
 */
class PanelActionRelay6 implements ActionListener
{
	final CalibrationPanel panel;

	PanelActionRelay6( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		CalibrationPanel.fireUncalibPanelChanged( panel, evt );
	}
}
