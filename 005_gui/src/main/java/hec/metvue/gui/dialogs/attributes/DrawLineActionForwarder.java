/*
 * Implements ActionListener by passing every action event, together with the LineEditor given at
 * construction, to the static LineEditor.forwardDrawLineChanged.
 */
package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawLineActionForwarder implements ActionListener {
    final LineEditor editor;

    DrawLineActionForwarder(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LineEditor.forwardDrawLineChanged(editor, e);
    }
}
