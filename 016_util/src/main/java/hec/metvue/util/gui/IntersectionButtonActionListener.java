/*
 * Forwards every action event it receives, unchanged, to onIntersectionSelected on the start time
 * and end time panel given at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IntersectionButtonActionListener implements ActionListener {

    final StartTimeEndTimePanel panel;
    
    IntersectionButtonActionListener(StartTimeEndTimePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onIntersectionSelected(e);
    }
}
