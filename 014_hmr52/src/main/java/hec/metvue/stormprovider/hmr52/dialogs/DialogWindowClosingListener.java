/*
 * Passes the closing event of the dialog given at construction to StormAnalysisDialog's static
 * handler, along with that dialog.
 */
package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowClosingListener extends WindowAdapter
{
    final StormAnalysisDialog dialog;
    
    DialogWindowClosingListener(StormAnalysisDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /**
     * Only windowClosing is overridden, so other window events keep WindowAdapter's empty
     * handlers.
     */
    @Override
    public void windowClosing(WindowEvent e) {  StormAnalysisDialog.handleWindowClosing(dialog, e); }
}
