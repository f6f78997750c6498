/*
 * Subclasses JRadioButton; its three constructors only forward the text and initial selection to
 * JRadioButton's.
 */
package rma.swing;

import javax.swing.JRadioButton;

/**
 * The project's JRadioButton.
 */
public class RmaJRadioButton extends JRadioButton {

    public RmaJRadioButton() {
        super();
    }

    public RmaJRadioButton(String text) {
        super(text);
    }

    public RmaJRadioButton(String text, boolean selected) {
        super(text, selected);
    }
}
