/*
 * Forwards each action event, unchanged, to the static
 * CalibrationPanel.fireOutputPaneOptionChanged, along with the panel fixed at construction.
 */
package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes write-to-output-pane toggle events to the calibration panel.
 */
class StatisticsToOutputPaneActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	StatisticsToOutputPaneActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// The panel goes in as an argument because the handler is static.
		CalibrationPanel.fireOutputPaneOptionChanged( panel, evt );
	}
}
