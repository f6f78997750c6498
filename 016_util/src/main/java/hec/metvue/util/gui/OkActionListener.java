/*
 * Passes every action event it receives, unchanged, to handleOk on the time zone picker dialog
 * supplied at construction.
 */
package hec.metvue.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final TimeZonePickerDialog dialog;
    
    OkActionListener(TimeZonePickerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.handleOk(e);
    }
}
