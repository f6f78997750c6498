package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that calls {@link DssPathSelectionDialog#onCancelPressed(DssPathSelectionDialog, ActionEvent)}
 */
class DialogCancelListener implements ActionListener {

    /**
     * This is the dialog whose cancel button this listener serves. It is fixed at construction and
     * never replaced.
     */
    final DssPathSelectionDialog dialog;

    /**
     * Instantiates a new {@link #DialogCancelListener(DssPathSelectionDialog)}
     * @param dialog the {@link DssPathSelectionDialog} the listener is attached to
     */
    DialogCancelListener(DssPathSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This delegates to the dialog's static cancel handler, so this class holds no state
        // beyond the dialog.
        DssPathSelectionDialog.onCancelPressed(this.dialog, e);
    }
}
