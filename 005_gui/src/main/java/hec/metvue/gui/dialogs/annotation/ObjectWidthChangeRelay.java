/*
 * Relays each stateChanged notification, with the AnnotationEditor fixed at construction, to the
 * static AnnotationEditor.relayObjectWidthChanged, keeping no state beyond that reference.
 */
package hec.metvue.gui.dialogs.annotation;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Anonymous ChangeListener
 */
class ObjectWidthChangeRelay implements ChangeListener {
	final AnnotationEditor editor;

	ObjectWidthChangeRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		AnnotationEditor.relayObjectWidthChanged(editor, e);
	}
}
