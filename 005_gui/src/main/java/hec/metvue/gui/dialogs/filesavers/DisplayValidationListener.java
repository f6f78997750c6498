/*
 * Forwards every action event to SavePolygonAveragesPanel.forwardDisplayValidationChanged,
 * together with the panel captured in the constructor as the target instance.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayValidationListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    DisplayValidationListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesPanel.forwardDisplayValidationChanged(panel, e);
    }
}
