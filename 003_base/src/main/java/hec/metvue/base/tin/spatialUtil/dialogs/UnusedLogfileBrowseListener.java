/*
 * Forwards each action event, with the panel given at construction, to
 * Gage2TinPanel.dispatchBrowseLogfile, which does the work.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnusedLogfileBrowseListener implements ActionListener
{

	final Gage2TinPanel panel_;
	
	UnusedLogfileBrowseListener( Gage2TinPanel panel)
	{
		panel_ = panel;
	}
	
	public void actionPerformed( ActionEvent evt)
	{
		Gage2TinPanel.dispatchBrowseLogfile( panel_, evt);
	}
	
}
