/*
 * OK button listener that passes each click to DepthAreaDurationDialog.dispatchOk, running the
 * stored dialog's private validate-and-close handler.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DepthAreaOkListener implements ActionListener {
    final DepthAreaDurationDialog dialog;

    DepthAreaOkListener(DepthAreaDurationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationDialog.dispatchOk(dialog, e);
    }
}
