/*
 * Forwards every action event it receives, unchanged, to onUnionSelected on the start time and end
 * time panel given at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnionButtonActionListener implements ActionListener {

    final StartTimeEndTimePanel panel;
    
    UnionButtonActionListener(StartTimeEndTimePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onUnionSelected(e);
    }
}
