/*
 * Listens for property changes and relays each PropertyChangeEvent, with the AnnotationEditor
 * given at construction, to the static AnnotationEditor.relayFontEditorPropertyChanged unchanged.
 */
package hec.metvue.gui.dialogs.annotation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/*
 * Anonymous PropertyChangeListener
 */
class EditorPropertyRelay implements PropertyChangeListener {
	final AnnotationEditor editor;

	EditorPropertyRelay(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		AnnotationEditor.relayFontEditorPropertyChanged(editor, e);
	}
}
