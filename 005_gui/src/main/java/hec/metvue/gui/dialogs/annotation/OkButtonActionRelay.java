/*
 * Forwards each action event it receives, together with the AnnotationDialog given at
 * construction, to the static AnnotationDialog.forwardOkClicked, and keeps no other state.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class OkButtonActionRelay implements ActionListener {
	final AnnotationDialog dialog;

	OkButtonActionRelay(AnnotationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationDialog.forwardOkClicked(dialog, e);
	}
}
