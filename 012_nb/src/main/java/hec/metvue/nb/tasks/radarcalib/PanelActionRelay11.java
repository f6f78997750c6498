package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes new difference image map panel button events to the calibration panel.
 */
class PanelActionRelay11 implements ActionListener
{
	final CalibrationPanel panel;

	PanelActionRelay11( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		CalibrationPanel.fireNewDiffImagePanel( panel, evt );
	}
}
