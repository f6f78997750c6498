/*
 * Holds one AnnotationEditor and passes each action event, together with that editor, to the
 * static AnnotationEditor.relayLowerCenteredSelected.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class LowerCenteredActionRelay implements ActionListener {
	final AnnotationEditor editor;

	LowerCenteredActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayLowerCenteredSelected(editor, e);
	}
}
