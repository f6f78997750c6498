/*
 * Recolours the combo box that fired the event: black when SearchColumnOption.readDefined accepts
 * its selected item, and gray otherwise.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboForegroundListener implements ActionListener {
    final SavePolygonAveragesPanel panel;

    ComboForegroundListener(SavePolygonAveragesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source must be a JComboBox whose items are SearchColumnOption values, or the
        // casts throw ClassCastException.
        final JComboBox combo = (JComboBox) e.getSource();
        combo.setForeground(SearchColumnOption.readDefined((SearchColumnOption) combo.getSelectedItem())
                ? Color.black
                : Color.gray);
    }
}
