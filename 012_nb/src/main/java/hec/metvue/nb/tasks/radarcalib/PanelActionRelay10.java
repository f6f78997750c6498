package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes difference image map panel selection events to the calibration panel.
 */
class PanelActionRelay10 implements ActionListener
{
	final CalibrationPanel panel;

	PanelActionRelay10( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		CalibrationPanel.fireDiffPanelChanged( panel, evt );
	}
}
