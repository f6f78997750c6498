package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes new original radar map panel button events to the calibration panel.
 */
class NewMapPanelOrigRadarActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	NewMapPanelOrigRadarActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Static call on the panel; the relay keeps no state besides the panel it serves.
		CalibrationPanel.fireNewOrigRadarPanel( panel, evt );
	}
}
