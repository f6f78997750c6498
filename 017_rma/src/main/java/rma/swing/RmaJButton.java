/*
 * Passes its constructor arguments to JButton and adds no behaviour of its own.
 */
package rma.swing;

import javax.swing.JButton;

/**
 * The project's JButton.
 */
public class RmaJButton extends JButton {

    public RmaJButton() {
        super();
    }

    public RmaJButton(String text) {
        super(text);
    }
}
