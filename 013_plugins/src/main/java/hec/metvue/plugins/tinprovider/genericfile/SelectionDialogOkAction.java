/*
 * Relays each action event to GenericFileSelectionDialog's static dispatchOk, passing the dialog
 * captured at construction so the shared static handler knows which dialog to act on.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionDialogOkAction implements ActionListener {

    final GenericFileSelectionDialog dialog;

    SelectionDialogOkAction(GenericFileSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GenericFileSelectionDialog.dispatchOk(dialog, event);
    }
}
