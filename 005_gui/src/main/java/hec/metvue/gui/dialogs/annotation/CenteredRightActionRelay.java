/*
 * Hands every action event, with the AnnotationEditor fixed at construction, to the static
 * AnnotationEditor.relayCenteredRightSelected, adding no logic of its own.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class CenteredRightActionRelay implements ActionListener {
	final AnnotationEditor editor;

	CenteredRightActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayCenteredRightSelected(editor, e);
	}
}
