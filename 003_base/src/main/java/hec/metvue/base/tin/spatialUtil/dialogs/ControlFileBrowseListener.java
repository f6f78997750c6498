/*
 * Passes each action event to Gage2TinPanel.dispatchBrowseControlFile, together with the panel
 * stored when this listener was built.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlFileBrowseListener implements ActionListener {
	final Gage2TinPanel panel;

	ControlFileBrowseListener(Gage2TinPanel panel) {
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent evt) {
		Gage2TinPanel.dispatchBrowseControlFile(panel, evt);
	}
}
