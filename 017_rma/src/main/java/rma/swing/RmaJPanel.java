/*
 * Subclasses JPanel; both constructors only forward to JPanel's, optionally with a layout.
 */
package rma.swing;

import javax.swing.JPanel;

/**
 * The project's JPanel.
 */
public class RmaJPanel extends JPanel {

    public RmaJPanel() {
        super();
    }

    public RmaJPanel(java.awt.LayoutManager layout) {
        super(layout);
    }
}
