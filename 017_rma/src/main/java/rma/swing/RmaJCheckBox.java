/*
 * Passes its constructor arguments to JCheckBox and adds no behaviour of its own.
 */
package rma.swing;

import javax.swing.JCheckBox;

/**
 * The project's JCheckBox.
 */
public class RmaJCheckBox extends JCheckBox {

    public RmaJCheckBox() {
        super();
    }

    public RmaJCheckBox(String text) {
        super(text);
    }
}
