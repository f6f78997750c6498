/*
 * OK button listener that passes each click to SavePolygonAveragesDialog.dispatchOk, running the
 * stored dialog's private validate-and-close handler.
 */
package hec.metvue.gui.dialogs.filesavers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePolygonOkListener implements ActionListener {
    final SavePolygonAveragesDialog dialog;

    SavePolygonOkListener(SavePolygonAveragesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SavePolygonAveragesDialog.dispatchOk(dialog, e);
    }
}
