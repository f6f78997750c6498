/*
 * Cancel button listener: each click goes to SavePolygonAveragesDialog.dispatchCancel, which
 * reaches the private cancel handler of the stored dialog.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePolygonCancelListener implements ActionListener {
    final SavePolygonAveragesDialog dialog;

    SavePolygonCancelListener(SavePolygonAveragesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesDialog.dispatchCancel(dialog, e);
    }
}
