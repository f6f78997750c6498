/*
 * Relays each stateChanged notification, with the AnnotationEditor fixed at construction, to the
 * static AnnotationEditor.relayLineWidthChanged, keeping no state beyond that reference.
 */
package hec.metvue.gui.dialogs.annotation;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Anonymous ChangeListener
 */
class LineWidthChangeRelay implements ChangeListener {
	final AnnotationEditor editor;

	LineWidthChangeRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		AnnotationEditor.relayLineWidthChanged(editor, e);
	}
}
