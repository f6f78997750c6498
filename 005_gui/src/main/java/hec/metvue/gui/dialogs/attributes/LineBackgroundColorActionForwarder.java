/*
 * Implements ActionListener by passing every action event, together with the LineEditor given at
 * construction, to the static LineEditor.forwardLineBackgroundColorClicked method.
 */
package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineBackgroundColorActionForwarder implements ActionListener {
    final LineEditor editor;

    LineBackgroundColorActionForwarder(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LineEditor.forwardLineBackgroundColorClicked(editor, e);
    }
}
