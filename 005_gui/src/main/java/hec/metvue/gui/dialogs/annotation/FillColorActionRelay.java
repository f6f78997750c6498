/*
 * Forwards each action event, with the AnnotationEditor stored at construction, to the static
 * AnnotationEditor.relayFillColorClicked and does nothing else.
 */
package hec.metvue.gui.dialogs.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Anonymous Action/Listener class
 */
class FillColorActionRelay implements ActionListener {
	final AnnotationEditor editor;

	FillColorActionRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AnnotationEditor.relayFillColorClicked(editor, e);
	}
}
