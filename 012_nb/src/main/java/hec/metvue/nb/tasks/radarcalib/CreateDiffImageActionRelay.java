package hec.metvue.nb.tasks.radarcalib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes difference image toggle events to the calibration panel.
 */
class CreateDiffImageActionRelay implements ActionListener
{
	final CalibrationPanel panel;

	CreateDiffImageActionRelay( CalibrationPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Static call on the panel; this relay keeps nothing but the panel.
		CalibrationPanel.fireDiffOptionChanged( panel, evt );
	}
}
