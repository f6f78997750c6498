/*
 * Sends every action event, paired with the constructor's AnnotationEditor, to the static
 * AnnotationEditor.relayLineStyleChanged without inspecting or altering it.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class LineStyleActionRelay implements ActionListener {
	final AnnotationEditor editor;

	LineStyleActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayLineStyleChanged(editor, e);
	}
}
