/*
 * Forwards each action event, with the AnnotationEditor stored at construction, to the static
 * AnnotationEditor.relayFillShapeToggled and does nothing else.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class FillShapeActionRelay implements ActionListener {
	final AnnotationEditor editor;

	FillShapeActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayFillShapeToggled(editor, e);
	}
}
