package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class EditorActionRelay06 implements ActionListener {
	final AnnotationEditor editor;

	EditorActionRelay06(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the lower right position selection to AnnotationEditor, passing the originating
		// event unchanged.
		AnnotationEditor.relayLowerRightSelected(editor, e);
	}
}
