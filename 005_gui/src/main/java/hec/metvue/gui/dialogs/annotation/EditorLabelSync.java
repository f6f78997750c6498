/*
 * Keeps the edited annotation's label in step with a Swing text document by rewriting
 * editor._annotation's label from the document's full current text on every notification.
 */
package hec.metvue.gui.dialogs.annotation;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/*
 * Anonymous DocumentListener
 */
class EditorLabelSync implements DocumentListener {
	final AnnotationEditor editor;

	EditorLabelSync(AnnotationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Insert, remove and attribute-change events all share one path, so the label is rebuilt
		// whole rather than patched at the event's offset.
		updateLabel(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateLabel(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		updateLabel(e);
	}

	// copies the whole document text into the annotation's label
	private void updateLabel(DocumentEvent e) {
		try {
			editor._annotation.setLabel(e.getDocument().getText(0, e.getDocument().getLength()));
		} catch (BadLocationException badLocationException) {
			int i = 10;
		}
	}
}
