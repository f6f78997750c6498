/*
 * Implements ChangeListener by passing every change event, together with the LineEditor given at
 * construction, to the static LineEditor.forwardLineWidthChanged.
 */
package hec.metvue.gui.dialogs.attributes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LineWidthChangeForwarder implements ChangeListener {
    final LineEditor editor;

    LineWidthChangeForwarder(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        LineEditor.forwardLineWidthChanged(editor, e);
    }
}
