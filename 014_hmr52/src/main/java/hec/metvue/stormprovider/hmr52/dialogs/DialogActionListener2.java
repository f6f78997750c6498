package hec.metvue.stormprovider.hmr52.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends actions from its source to StormAnalysisDialog.handleCancelClicked, passing the dialog
 * this listener was built for, unchanged.
 */
class DialogActionListener2 implements ActionListener
{
    final StormAnalysisDialog dialog;
    
    DialogActionListener2(StormAnalysisDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { StormAnalysisDialog.handleCancelClicked(dialog, e); }
}
