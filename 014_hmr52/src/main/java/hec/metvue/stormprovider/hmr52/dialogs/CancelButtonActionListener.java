/*
 * Relays clicks to StormAnalysisDialog.handleCancelClicked with the dialog given at construction;
 * that static handler decides what cancelling does.
 */
package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonActionListener implements ActionListener
{
    final StormAnalysisDialog dialog;
    
    CancelButtonActionListener(StormAnalysisDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisDialog.handleCancelClicked(dialog, e); }
}
