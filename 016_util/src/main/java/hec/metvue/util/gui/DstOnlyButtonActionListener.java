/*
 * Forwards every action event it receives, unchanged, to onDstOnlySelected on the time zone picker
 * panel given at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DstOnlyButtonActionListener implements ActionListener {

    final TimeZonePickerPanel panel;
    
    DstOnlyButtonActionListener(TimeZonePickerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onDstOnlySelected(e);
    }
}
