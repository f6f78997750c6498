package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes uncalibrated map panel selection events to the calibration panel.
 */
class MapPanelUncalibRadarActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	MapPanelUncalibRadarActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Static call on the panel; the relay keeps no state besides the panel it serves.
		CalibrationPanel.fireUncalibPanelChanged( panel, evt );
	}
}
