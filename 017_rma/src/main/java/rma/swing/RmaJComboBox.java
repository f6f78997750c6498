/*
 * Subclasses JComboBox; its three constructors only forward to JComboBox's and add no behavior.
 */
package rma.swing;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The project's JComboBox.
 */
public class RmaJComboBox extends JComboBox {

    public RmaJComboBox() {
        super();
    }

    public RmaJComboBox(Object[] items) {
        super(items);
    }

    public RmaJComboBox(ComboBoxModel model) {
        super(model);
    }
}
