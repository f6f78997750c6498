package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes statistics file browse button events to the calibration panel.
 */
class BrowseForStatisticsFileActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	BrowseForStatisticsFileActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Static call on the panel; the relay holds the panel and no state of its own.
		CalibrationPanel.fireBrowseStatisticsFile( panel, evt );
	}
}
