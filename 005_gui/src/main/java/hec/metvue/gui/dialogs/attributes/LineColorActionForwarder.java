/*
 * Implements ActionListener by passing every action event, together with the LineEditor given at
 * construction, to the static LineEditor.forwardLineColorClicked.
 */
package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineColorActionForwarder implements ActionListener {
    final LineEditor editor;

    LineColorActionForwarder(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LineEditor.forwardLineColorClicked(editor, e);
    }
}
