package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes rainfall map panel selection events to the calibration panel.
 */
class MapPanelRainActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	MapPanelRainActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Static call on the panel; the relay keeps no state besides the panel.
		CalibrationPanel.fireRainPanelSelected( panel, evt );
	}
}
