package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class EditorActionRelay20 implements ActionListener {
	final AnnotationEditor editor;

	EditorActionRelay20(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the line background toggle to AnnotationEditor; this relay keeps no own state.
		AnnotationEditor.relayDrawLineBgToggled(editor, e);
	}
}
