/*
 * Routes each action event, with its constructor-supplied AnnotationEditor, to the static
 * AnnotationEditor.relayLowerRightSelected, performing no handling itself.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class LowerRightActionRelay implements ActionListener {
	final AnnotationEditor editor;

	LowerRightActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayLowerRightSelected(editor, e);
	}
}
