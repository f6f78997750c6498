/*
 * ActionListener bound at construction to one CoordinateSystemDefinitionEditor; each action event
 * it receives is passed, together with that editor, to the static
 * CoordinateSystemDefinitionEditor.forwardSelectionChanged.
 */
package hec.metvue.gui.dialogs.coordsystems.prefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionChangedListener implements ActionListener {
	final CoordinateSystemDefinitionEditor editor;

	SelectionChangedListener(CoordinateSystemDefinitionEditor e) {
		editor = e;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		CoordinateSystemDefinitionEditor.forwardSelectionChanged(editor, evt);
	}
}
