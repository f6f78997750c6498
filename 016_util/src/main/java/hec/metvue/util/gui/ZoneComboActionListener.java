/*
 * Forwards every action event it receives, unchanged, to onTimeZoneChanged on the time zone picker
 * panel given at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoneComboActionListener implements ActionListener {

    final TimeZonePickerPanel panel;
    
    ZoneComboActionListener(TimeZonePickerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onTimeZoneChanged(e);
    }
}
