/*
 * Passes each action event to Gage2TinPanel.dispatchUseLogfileToggled, which updates the enabled
 * state of the panel's log controls.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UseLogfileListener implements ActionListener {
	final Gage2TinPanel panel;

	UseLogfileListener(Gage2TinPanel panel) {
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent evt) {
		Gage2TinPanel.dispatchUseLogfileToggled(panel, evt);
	}
}
