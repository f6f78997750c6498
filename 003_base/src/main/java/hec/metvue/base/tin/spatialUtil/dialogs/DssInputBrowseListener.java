/*
 * Passes each action event to Gage2TinPanel.dispatchBrowseDssInput, together with the panel stored
 * when this listener was built.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DssInputBrowseListener implements ActionListener {
	final Gage2TinPanel panel;

	DssInputBrowseListener(Gage2TinPanel panel) {
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent evt) {
		Gage2TinPanel.dispatchBrowseDssInput(panel, evt);
	}
}
