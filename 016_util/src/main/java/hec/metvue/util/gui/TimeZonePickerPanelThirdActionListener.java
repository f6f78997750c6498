package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeZonePickerPanelThirdActionListener implements ActionListener {

    final TimeZonePickerPanel panel;
    
    TimeZonePickerPanelThirdActionListener(TimeZonePickerPanel panel) {
        this.panel = panel;
    }

    /**
     * Forwards the action to the panel's all-zones handler; the panel holds the logic.
     */
    public void actionPerformed(ActionEvent e) {
        panel.onAllSelected(e);
    }
}
