/*
 * Forwards each action event, with the panel given at construction, to
 * Gage2TinPanel.dispatchUseLogfileToggled, which does the work.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnusedUseLogfileListener implements ActionListener
{

	final Gage2TinPanel panel_;
	
	UnusedUseLogfileListener( Gage2TinPanel panel)
	{
		panel_ = panel;
	}
	
	public void actionPerformed( ActionEvent evt)
	{
		Gage2TinPanel.dispatchUseLogfileToggled( panel_, evt);
	}
	
}
