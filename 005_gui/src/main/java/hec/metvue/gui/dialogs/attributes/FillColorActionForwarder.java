/*
 * Implements ActionListener by passing every action event, together with the LineEditor given at
 * construction, to the static LineEditor.forwardFillColorClicked.
 */
package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillColorActionForwarder implements ActionListener {
    final LineEditor editor;

    FillColorActionForwarder(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LineEditor.forwardFillColorClicked(editor, e);
    }
}
