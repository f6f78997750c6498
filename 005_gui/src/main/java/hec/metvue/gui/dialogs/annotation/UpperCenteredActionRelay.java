/*
 * Holds one AnnotationEditor and passes each action event, together with that editor, to the
 * static AnnotationEditor.relayUpperCenteredSelected.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class UpperCenteredActionRelay implements ActionListener {
	final AnnotationEditor editor;

	UpperCenteredActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayUpperCenteredSelected(editor, e);
	}
}
