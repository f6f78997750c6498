/*
 * Sends every action event, paired with the constructor's AnnotationEditor, to the static
 * AnnotationEditor.relayLineColorClicked without inspecting or altering it.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class LineColorActionRelay implements ActionListener {
	final AnnotationEditor editor;

	LineColorActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayLineColorClicked(editor, e);
	}
}
