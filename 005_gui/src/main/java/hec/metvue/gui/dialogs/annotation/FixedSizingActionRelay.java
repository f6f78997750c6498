/*
 * Sends every action event, paired with the constructor's AnnotationEditor, to the static
 * AnnotationEditor.relayFixedSizingSelected without inspecting or altering it.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class FixedSizingActionRelay implements ActionListener {
	final AnnotationEditor editor;

	FixedSizingActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayFixedSizingSelected(editor, e);
	}
}
