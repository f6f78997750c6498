package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class EditorActionRelay04 implements ActionListener {
	final AnnotationEditor editor;

	EditorActionRelay04(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the fixed sizing selection to AnnotationEditor, passing the originating event
		// unchanged.
		AnnotationEditor.relayFixedSizingSelected(editor, e);
	}
}
