package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionDialog#onOkPressed(DssPathSelectionDialog, ActionEvent)}
 */
class DialogOkListener implements ActionListener {

    /**
     * This is the dialog whose OK button this listener serves. It is fixed at construction.
     */
    final DssPathSelectionDialog dialog;

    /**
     * Instantiates a new {@link #DialogOkListener(DssPathSelectionDialog)}
     * @param dialog the {@link DssPathSelectionDialog} the listener is attached to
     */
    DialogOkListener(DssPathSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This delegates to the dialog's static OK handler and passes the event through unchanged.
        DssPathSelectionDialog.onOkPressed(this.dialog, e);
    }
}
