package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartTimeEndTimeThirdActionListener implements ActionListener {

    final StartTimeEndTimePanel panel;
    
    StartTimeEndTimeThirdActionListener(StartTimeEndTimePanel panel) {
        this.panel = panel;
    }

    /**
     * Forwards the selection to the panel's union handler; the panel holds the logic.
     */
    public void actionPerformed(ActionEvent e) {
        panel.onUnionSelected(e);
    }
}
