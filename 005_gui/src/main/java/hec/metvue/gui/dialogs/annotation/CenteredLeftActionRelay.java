/*
 * Hands every action event, with the AnnotationEditor fixed at construction, to the static
 * AnnotationEditor.relayCenteredLeftSelected, adding no logic of its own.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class CenteredLeftActionRelay implements ActionListener {
	final AnnotationEditor editor;

	CenteredLeftActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayCenteredLeftSelected(editor, e);
	}
}
