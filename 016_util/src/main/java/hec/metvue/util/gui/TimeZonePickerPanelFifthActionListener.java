package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeZonePickerPanelFifthActionListener implements ActionListener {

    final TimeZonePickerPanel panel;
    
    TimeZonePickerPanelFifthActionListener(TimeZonePickerPanel panel) {
        this.panel = panel;
    }

    /**
     * Forwards the action to the panel's DST-only handler; the panel holds the logic.
     */
    public void actionPerformed(ActionEvent e) {
        panel.onDstOnlySelected(e);
    }
}
