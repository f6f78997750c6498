package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes write-to-text-file toggle events to the calibration panel.
 */
class PanelActionRelay1 implements ActionListener
{
	final CalibrationPanel panel;

	PanelActionRelay1( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		CalibrationPanel.fireStatisticsOptionChanged( panel, evt );
	}
}
