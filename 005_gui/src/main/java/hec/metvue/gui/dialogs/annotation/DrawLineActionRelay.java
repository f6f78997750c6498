/*
 * Passes each action event, together with its constructor-supplied AnnotationEditor, straight to
 * the static AnnotationEditor.relayDrawLineToggled, holding no other state.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class DrawLineActionRelay implements ActionListener {
	final AnnotationEditor editor;

	DrawLineActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayDrawLineToggled(editor, e);
	}
}
