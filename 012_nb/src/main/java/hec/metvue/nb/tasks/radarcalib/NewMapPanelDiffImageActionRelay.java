package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes new difference image map panel button events to the calibration panel.
 */
class NewMapPanelDiffImageActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	NewMapPanelDiffImageActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Static call on the panel; the relay keeps no state besides the panel it serves.
		CalibrationPanel.fireNewDiffImagePanel( panel, evt );
	}
}
