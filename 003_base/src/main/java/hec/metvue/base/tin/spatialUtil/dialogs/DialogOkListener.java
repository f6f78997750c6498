/*
 * Hands each action event to Gage2TinDialog.dispatchOkAction, together with the dialog given to
 * the constructor, which handles the event.
 */
package hec.metvue.base.tin.spatialUtil.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkListener implements ActionListener {

	final Gage2TinDialog dialog;

	DialogOkListener(Gage2TinDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void actionPerformed(ActionEvent evt) {
		Gage2TinDialog.dispatchOkAction(dialog, evt);
	}
}
