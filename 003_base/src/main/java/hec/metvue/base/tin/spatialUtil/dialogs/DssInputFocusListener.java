/*
 * Passes focus loss on the component it is attached to to Gage2TinPanel.dispatchDssInputFocusLost,
 * together with the panel stored at construction.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DssInputFocusListener extends FocusAdapter {
	final Gage2TinPanel panel;

	DssInputFocusListener(Gage2TinPanel panel) {
		this.panel = panel;
	}
	@Override
	public void focusLost(FocusEvent evt) {
		Gage2TinPanel.dispatchDssInputFocusLost(panel, evt);
	}
}
