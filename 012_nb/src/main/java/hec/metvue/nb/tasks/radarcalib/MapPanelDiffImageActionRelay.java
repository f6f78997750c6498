package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes difference image map panel selection events to the calibration panel.
 */
class MapPanelDiffImageActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	MapPanelDiffImageActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Static call on the panel; the relay keeps no state besides the panel it serves.
		CalibrationPanel.fireDiffPanelChanged( panel, evt );
	}
}
