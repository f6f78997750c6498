package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class EditorActionRelay07 implements ActionListener {
	final AnnotationEditor editor;

	EditorActionRelay07(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the centered left position selection to AnnotationEditor, passing the
		// originating event unchanged.
		AnnotationEditor.relayCenteredLeftSelected(editor, e);
	}
}
