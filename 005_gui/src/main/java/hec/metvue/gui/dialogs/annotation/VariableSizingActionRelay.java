/*
 * Sends every action event, paired with the constructor's AnnotationEditor, to the static
 * AnnotationEditor.relayVariableSizingSelected without inspecting or altering the event.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class VariableSizingActionRelay implements ActionListener {
	final AnnotationEditor editor;

	VariableSizingActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayVariableSizingSelected(editor, e);
	}
}
