/*
 * Passes every action event, along with the AnnotationEditor fixed at construction, to the static
 * AnnotationEditor.relayCenteredSelected, doing no work of its own.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class CenteredActionRelay implements ActionListener {
	final AnnotationEditor editor;

	CenteredActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayCenteredSelected(editor, e);
	}
}
