/*
 * Hands every action event, with the AnnotationEditor fixed at construction, to the static
 * AnnotationEditor.relayUpperLeftSelected, adding no logic of its own.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class UpperLeftActionRelay implements ActionListener {
	final AnnotationEditor editor;

	UpperLeftActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayUpperLeftSelected(editor, e);
	}
}
