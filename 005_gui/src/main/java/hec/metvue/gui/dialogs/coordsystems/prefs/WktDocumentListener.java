/*
 * Revalidates an editor's WKT text on every change to the document it is registered on, which the
 * editor's constructor does for its definition text area. Each of the three callbacks calls
 * validateWktOf, which runs the editor's validateWkt and updates its message pane.
 */
package hec.metvue.gui.dialogs.coordsystems.prefs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class WktDocumentListener implements DocumentListener
{
    final CoordinateSystemDefinitionEditor editor;

    WktDocumentListener(CoordinateSystemDefinitionEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void insertUpdate(final DocumentEvent e)
    {
        // The boolean result is ignored; the visible effect is the message pane text.
        CoordinateSystemDefinitionEditor.validateWktOf( editor );
    }

    @Override
    public void removeUpdate(final DocumentEvent e)
    {
        CoordinateSystemDefinitionEditor.validateWktOf( editor );
    }

    @Override
    public void changedUpdate(final DocumentEvent e)
    {
        // Attribute-only changes leave the text unchanged, but they are revalidated the same way.
        CoordinateSystemDefinitionEditor.validateWktOf( editor );
    }
}
