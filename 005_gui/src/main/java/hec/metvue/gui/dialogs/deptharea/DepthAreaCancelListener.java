/*
 * Cancel button listener that forwards each click to DepthAreaDurationDialog.dispatchCancel, which
 * reaches the private cancel handler of the stored dialog.
 */
package hec.metvue.gui.dialogs.deptharea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DepthAreaCancelListener implements ActionListener {
    final DepthAreaDurationDialog dialog;

    DepthAreaCancelListener(DepthAreaDurationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DepthAreaDurationDialog.dispatchCancel(dialog, e);
    }
}
