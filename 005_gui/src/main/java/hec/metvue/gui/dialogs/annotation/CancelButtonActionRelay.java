/*
 * Forwards each action event it receives, together with the AnnotationDialog given at
 * construction, to the static AnnotationDialog.forwardCancelClicked, and keeps no other state.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class CancelButtonActionRelay implements ActionListener {
	final AnnotationDialog dialog;

	CancelButtonActionRelay(AnnotationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationDialog.forwardCancelClicked(dialog, e);
	}
}
