package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class EditorActionRelay18 implements ActionListener {
	final AnnotationEditor editor;

	EditorActionRelay18(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the line colour click to AnnotationEditor, passing the originating event
		// unchanged.
		AnnotationEditor.relayLineColorClicked(editor, e);
	}
}
