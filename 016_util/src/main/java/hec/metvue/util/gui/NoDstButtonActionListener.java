/*
 * Forwards every action event it receives, unchanged, to onNoDstSelected on the time zone picker
 * panel given at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoDstButtonActionListener implements ActionListener {

    final TimeZonePickerPanel panel;
    
    NoDstButtonActionListener(TimeZonePickerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onNoDstSelected(e);
    }
}
