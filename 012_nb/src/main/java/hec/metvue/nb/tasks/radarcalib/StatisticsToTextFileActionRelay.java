/*
 * Forwards each action event, unchanged, to the static
 * CalibrationPanel.fireStatisticsOptionChanged, along with the panel fixed at construction.
 */
package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes write-to-text-file toggle events to the calibration panel.
 */
class StatisticsToTextFileActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	StatisticsToTextFileActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// CreateStatisticsActionRelay calls this same handler, so both toggles reach one shared
		// update.
		CalibrationPanel.fireStatisticsOptionChanged( panel, evt );
	}
}
