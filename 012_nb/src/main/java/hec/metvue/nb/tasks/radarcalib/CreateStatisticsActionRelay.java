package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes create statistics toggle events to the calibration panel.
 */
class CreateStatisticsActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	CreateStatisticsActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Shares fireStatisticsOptionChanged with the text file toggle, so both take one path.
		CalibrationPanel.fireStatisticsOptionChanged( panel, evt );
	}
}
