/*
 * Implements ActionListener by passing every action event, together with the LineEditor given at
 * construction, to the static LineEditor.forwardXorLineChanged.
 */
package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XorLineActionForwarder implements ActionListener {
    final LineEditor editor;

    XorLineActionForwarder(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LineEditor.forwardXorLineChanged(editor, e);
    }
}
