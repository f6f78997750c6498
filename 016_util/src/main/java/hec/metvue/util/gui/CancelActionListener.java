/*
 * Passes every action event it receives, unchanged, to handleCancel on the time zone picker dialog
 * supplied at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final TimeZonePickerDialog dialog;
    
    CancelActionListener(TimeZonePickerDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.handleCancel(e);
    }
}
