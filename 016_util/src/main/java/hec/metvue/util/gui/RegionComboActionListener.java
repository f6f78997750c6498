/*
 * Forwards every action event it receives, unchanged, to onRegionChanged on the time zone picker
 * panel given at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegionComboActionListener implements ActionListener {

    final TimeZonePickerPanel panel;
    
    RegionComboActionListener(TimeZonePickerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onRegionChanged(e);
    }
}
