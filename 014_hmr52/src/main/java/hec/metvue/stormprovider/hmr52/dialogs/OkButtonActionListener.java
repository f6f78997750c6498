/*
 * Relays clicks to StormAnalysisDialog.handleOkClicked with the dialog given at construction; that
 * static handler decides what accepting does.
 */
package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonActionListener implements ActionListener
{
    final StormAnalysisDialog dialog;
    
    OkButtonActionListener(StormAnalysisDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisDialog.handleOkClicked(dialog, e); }
}
