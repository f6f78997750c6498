/*
 * Routes the dialog's opened, closing and closed window events to ProgressDialog's static
 * handlers: opening restores saved bounds and starts the task, closing requests cancellation,
 * closed saves the bounds. Other window events are ignored.
 */
package hec.metvue.gui.dialogs.global;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProgressDialogWindowListener extends WindowAdapter {
    private final ProgressDialog dialog;

    ProgressDialogWindowListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosed(WindowEvent evt) {
        ProgressDialog.handleWindowClosed(dialog, evt);
    }

    @Override
    public void windowOpened(WindowEvent evt) {
        ProgressDialog.handleWindowOpened(dialog, evt);
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        ProgressDialog.handleWindowClosing(dialog, evt);
    }


}
