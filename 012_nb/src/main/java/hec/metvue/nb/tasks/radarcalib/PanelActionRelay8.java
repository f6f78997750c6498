package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes new original radar map panel button events to the calibration panel.
 */
class PanelActionRelay8 implements ActionListener
{
	final CalibrationPanel panel;

	PanelActionRelay8( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		CalibrationPanel.fireNewOrigRadarPanel( panel, evt );
	}
}
