/*
 * Passes each action event, together with its constructor-supplied AnnotationEditor, straight to
 * the static AnnotationEditor.relayUseImageToggled, holding no other state.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class UseImageActionRelay implements ActionListener {
	final AnnotationEditor editor;

	UseImageActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayUseImageToggled(editor, e);
	}
}
