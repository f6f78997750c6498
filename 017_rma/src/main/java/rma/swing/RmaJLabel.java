/*
 * Subclasses JLabel; both constructors only forward to JLabel's.
 */
package rma.swing;

import javax.swing.JLabel;

/**
 * The project's JLabel.
 */
public class RmaJLabel extends JLabel {

    public RmaJLabel() {
        super();
    }

    public RmaJLabel(String text) {
        super(text);
    }
}
