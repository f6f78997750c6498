package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes original radar map panel selection events to the calibration panel.
 */
class MapPanelOrigRadarActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	MapPanelOrigRadarActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Static call on the panel; the relay keeps no state besides the panel it serves.
		CalibrationPanel.fireOrigRadarPanelChanged( panel, evt );
	}
}
