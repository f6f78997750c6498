package hec.metvue.gui.dialogs.annotation;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Anonymous ChangeListener
 */
class EditorChangeRelay05 implements ChangeListener {
	final AnnotationEditor editor;

	EditorChangeRelay05(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Forwards each line width change to AnnotationEditor; fires on every spinner or slider
		// step.
		AnnotationEditor.relayLineWidthChanged(editor, e);
	}
}
