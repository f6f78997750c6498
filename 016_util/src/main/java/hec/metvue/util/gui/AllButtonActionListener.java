/*
 * Forwards every action event it receives, unchanged, to onAllSelected on the time zone picker
 * panel given at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllButtonActionListener implements ActionListener {

    final TimeZonePickerPanel panel;
    
    AllButtonActionListener(TimeZonePickerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onAllSelected(e);
    }
}
