/*
 * Hands every action event, with the AnnotationEditor fixed at construction, to the static
 * AnnotationEditor.relayUpperRightSelected, adding no logic of its own.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class UpperRightActionRelay implements ActionListener {
	final AnnotationEditor editor;

	UpperRightActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayUpperRightSelected(editor, e);
	}
}
