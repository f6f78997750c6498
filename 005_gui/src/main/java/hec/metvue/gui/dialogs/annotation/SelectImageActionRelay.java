/*
 * Passes every action event, along with the AnnotationEditor fixed at construction, to the static
 * AnnotationEditor.relaySelectImageClicked, doing no work of its own.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class SelectImageActionRelay implements ActionListener {
	final AnnotationEditor editor;

	SelectImageActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relaySelectImageClicked(editor, e);
	}
}
